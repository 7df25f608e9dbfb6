package b5;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class j_2 {

    /**
     * The items without repeats, each where it was first seen.
     */
    public static List B(Iterable iterable) {
        LinkedHashSet seen = new LinkedHashSet();
        for (Object item : iterable) {
            seen.add(item);
        }
        return new ArrayList(seen);
    }
}
