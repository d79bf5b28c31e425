// Stand-in for the Kotlin standard library's EmptyMap under a plain name: INSTANCE is the one
// empty, read-only map, usable as a map of any key and value types.
package collections;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public final class EmptyMap<K, V> extends AbstractMap<K, V> {
    @SuppressWarnings("rawtypes")
    public static final EmptyMap INSTANCE = new EmptyMap<>();

    private EmptyMap() {
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return Collections.emptySet();
    }
}
