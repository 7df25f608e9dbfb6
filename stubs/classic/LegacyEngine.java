// Stand-in for the legacy media player engine (a device player is not here): it holds a timeline of period ids and the id it plays now.
package classic;

import java.util.ArrayList;
import java.util.List;

import classicmedia.LegacyPeriodId;

public final class LegacyEngine {
    public final ArrayList<LegacyPeriodId> periods = new ArrayList<>();
    public LegacyPeriodId playing;

    public final List timeline() {
        return this.periods;
    }

    public final LegacyPeriodId current() {
        return this.playing;
    }
}
