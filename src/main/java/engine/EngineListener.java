/*
 * Wraps the Collector, which pairs an engine with its period queue.
 */
package engine;

import tracking.Collector;

public final class EngineListener {
    public final Collector collector;

    public EngineListener(Collector collector) {
        this.collector = collector;
    }
}
