/*
 * Holds the Context that a font load uses.
 */
package emoji;

import android.content.Context;

public final class FontLoader {
    public final Context context;

    public FontLoader(Context context) {
        this.context = context;
    }
}
