// Stand-in for the media player engine (a device player is not here): it holds a timeline of period ids and the id it plays now.
package engine;

import java.util.ArrayList;
import java.util.List;

import media.PeriodId;

public final class Engine {
    public final ArrayList<PeriodId> periods = new ArrayList<>();
    public PeriodId playing;

    public final List timeline() {
        return this.periods;
    }

    public final PeriodId current() {
        return this.playing;
    }
}
