// Stand-in for the Kotlin standard library's EmptySet (obfuscated as d2.r): k is the one empty,
// read-only set.
package d2;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

public final class r extends AbstractSet<Object> {
    public static final r k = new r();

    private r() {
    }

    @Override
    public Iterator<Object> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
