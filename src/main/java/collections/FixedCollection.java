package collections;

import java.util.AbstractList;
import java.util.Collection;

/**
 * A collection that cannot change after it is made.
 */
public class FixedCollection extends AbstractList<Object> {
    private final Object[] items;

    FixedCollection(Collection<?> items) {
        this.items = items.toArray();
    }

    /**
     * A fixed collection is its own copy.
     */
    public static FixedCollection copyOf(Collection<?> items) {
        return items instanceof FixedCollection ? (FixedCollection) items : new FixedCollection(items);
    }

    @Override
    public final Object get(int index) {
        return this.items[index];
    }

    @Override
    public final int size() {
        return this.items.length;
    }
}
