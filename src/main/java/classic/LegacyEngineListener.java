package classic;

import classictracking.LegacyCollector;

public final class LegacyEngineListener {
    public final LegacyCollector collector;

    public LegacyEngineListener(LegacyCollector collector) {
        this.collector = collector;
    }
}
