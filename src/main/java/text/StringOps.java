/*
 * Small text checks: blankness, optionally case-insensitive containment, and taking a string's
 * tail.
 */
package text;

import java.util.Locale;

public final class StringOps {

    /**
     * Null, empty and whitespace-only text are blank.
     */
    public static boolean isBlank(CharSequence text) {
        // allMatch is true on an empty stream, so empty text counts as blank.
        return text == null || text.chars().allMatch(Character::isWhitespace);
    }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        if (ignoreCase) {
            return text.toString().toLowerCase(Locale.ROOT).contains(part.toString().toLowerCase(Locale.ROOT));
        }
        return text.toString().contains(part);
    }

    public static String takeLast(String text, int n) {
        // Returns the last n characters, or the whole string when n exceeds its length: ("12345",
        // 3) gives "345" and ("ab", 5) gives "ab".
        return text.substring(Math.max(0, text.length() - n));
    }
}
