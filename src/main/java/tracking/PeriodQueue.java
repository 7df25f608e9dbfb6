/*
 * resolve picks the current period id: the engine's when it is queued, else the playing one.
 * refresh rebuilds inTimeline from the queued items that still appear in a given timeline. The
 * legacy variants do the same for the older engine types.
 */
package tracking;

import java.util.ArrayList;
import java.util.List;

import classic.LegacyEngine;
import classic.LegacyPeriod;
import classicmedia.LegacyPeriodId;
import collections.FixedCollection;
import engine.Engine;
import media.PeriodId;
import timing.Period;

/**
 * The media periods queued for playback: the one playing, the one being read, the current one,
 * and which of them the engine's timeline still holds.
 */
public final class PeriodQueue {
    public Object items;
    public Object playing;
    public Object reading;
    public Object current;
    public Object period;
    public final ArrayList inTimeline = new ArrayList();

    /**
     * The queued id that the engine plays now, else the playing one.
     */
    public static PeriodId resolve(Engine engine, FixedCollection items, PeriodId playing, Period period) {
        PeriodId now = engine.current();
        // With items [A, B], an engine at B gives B; an engine at C, or at null, gives playing.
        return now != null && items.contains(now) ? now : playing;
    }

    public static LegacyPeriodId resolveLegacy(LegacyEngine engine, FixedCollection items, LegacyPeriodId playing, LegacyPeriod period) {
        LegacyPeriodId now = engine.current();
        return now != null && items.contains(now) ? now : playing;
    }

    public final void refresh(List timeline) {
        this.inTimeline.clear();
        // items must hold a FixedCollection here. inTimeline keeps the items' order, so items [A,
        // B, C] with timeline [C, A] gives [A, C].
        for (Object id : (FixedCollection) this.items) {
            if (timeline.contains(id)) {
                this.inTimeline.add(id);
            }
        }
    }

    public final void refreshLegacy(List timeline) {
        refresh(timeline);
    }
}
