// Stand-in for the Kotlin standard library's EmptyList (obfuscated as d2.p_2): k is the one
// empty, read-only list.
package d2;

import java.util.AbstractList;
import java.util.RandomAccess;

public final class p_2 extends AbstractList<Object> implements RandomAccess {
    public static final p_2 k = new p_2();

    private p_2() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
