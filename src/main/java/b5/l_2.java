package b5;

import java.util.Collection;

public final class l_2 {

    /**
     * The size to start a list with: the collection's size, or 10 for another Iterable.
     */
    public static int A(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
