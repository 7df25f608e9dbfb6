package screens;

/**
 * The state a screen saved, kept by position in the registry.
 */
public final class SavedState {
}
