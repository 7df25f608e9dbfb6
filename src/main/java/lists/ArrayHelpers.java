/*
 * toList copies the array into an ArrayList, so the list can grow and shrink, unlike
 * Arrays.asList.
 */
package lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayHelpers {

    public static List toList(Object[] array) {
        return new ArrayList(Arrays.asList(array));
    }
}
