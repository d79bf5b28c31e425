// Stand-in for a collections library's immutable list builder.
package collect;

import java.util.ArrayList;
import java.util.List;

public class ImmutableListBuilder {
    private final List<Object> items = new ArrayList<>();

    public ImmutableListBuilder add(Object item) {
        items.add(item);
        return this;
    }

    public ImmutableList2 build() {
        return new ImmutableList2(items.toArray());
    }
}
