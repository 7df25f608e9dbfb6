/*
 * An immutable pair of a screen's position and its saved state. savedState returns null when the
 * screen saved none.
 */
package screens;

/**
 * A screen at a position in its list, with the state it saved, if any.
 */
public final class Screen {
    private final SavedState savedState;
    private final int position;

    public Screen(SavedState savedState, int position) {
        this.savedState = savedState;
        this.position = position;
    }

    public final SavedState savedState() {
        return this.savedState;
    }

    public final int position() {
        return this.position;
    }
}
