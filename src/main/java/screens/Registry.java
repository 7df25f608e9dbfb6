/*
 * Maps a screen's position to the state it saved.
 */
package screens;

import java.util.HashMap;

public final class Registry {
    public final HashMap<Integer, SavedState> entries = new HashMap<>();
}
