package app.work;

import base.Clock;

/**
 * Holds one Clock. The reference is final and set only by the constructor.
 */
public final class ClockHolder {
    public final Clock clock;

    public ClockHolder(Clock clock) {
        this.clock = clock;
    }
}
