package collections;

import java.util.Collection;

/**
 * The fixed list that ListBuilder builds.
 */
public final class FixedList extends FixedCollection {

    FixedList(Collection<?> items) {
        super(items);
    }
}
