package classictracking;

import classic.LegacyEngine;
import tracking.PeriodQueue;

public final class LegacyCollector {
    public final LegacyEngine engine;
    public final PeriodQueue periods;

    public LegacyCollector(LegacyEngine engine, PeriodQueue periods) {
        this.engine = engine;
        this.periods = periods;
    }
}
