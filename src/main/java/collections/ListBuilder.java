package collections;

import java.util.ArrayList;

public final class ListBuilder {
    private final ArrayList<Object> items = new ArrayList<>();

    public final ListBuilder add(Object item) {
        this.items.add(item);
        return this;
    }

    public final FixedList build() {
        return new FixedList(this.items);
    }
}
