package timing;

/**
 * A period of the engine's timeline.
 */
public final class Period {
}
