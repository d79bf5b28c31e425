// Stand-in for the Kotlin standard library's IntRange (obfuscated as s2.a_2): the ints from first
// to last, both included, iterated by an s2.b_2.
package s2;

import java.util.Iterator;

public final class a_2 implements Iterable<Integer> {
    private final int first;
    private final int last;

    public a_2(int first, int last) {
        this.first = first;
        this.last = last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(first, last);
    }
}
