package classic;

/**
 * A period of the legacy engine's timeline.
 */
public final class LegacyPeriod {
}
