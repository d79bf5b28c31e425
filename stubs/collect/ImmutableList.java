// Stand-in for a collections library's immutable list.
package collect;

import java.util.AbstractList;

public class ImmutableList extends AbstractList<Object> {
    private final Object[] items;

    /**
     * Accepts nulls, which Guava's ImmutableList rejects with NullPointerException.
     */
    public ImmutableList(Object... items) {
        this.items = items.clone();
    }

    public static ImmutableListBuilder builder() {
        return new ImmutableListBuilder();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
