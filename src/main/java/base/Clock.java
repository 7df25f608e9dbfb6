package base;

/**
 * A source of time handed to ClockHolder.
 */
public interface Clock {
}
