/*
 * Pairs the engine with the PeriodQueue that tracks its periods.
 */
package tracking;

import engine.Engine;

public final class Collector {
    public final Engine engine;
    public final PeriodQueue periods;

    public Collector(Engine engine, PeriodQueue periods) {
        this.engine = engine;
        this.periods = periods;
    }
}
