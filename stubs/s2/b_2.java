// Stand-in for the Kotlin standard library's IntIterator over a range (obfuscated as s2.b_2):
// m tells whether nextInt has a value left.
package s2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class b_2 implements Iterator<Integer> {
    private final int last;
    private int next;
    public boolean m;

    public b_2(int first, int last) {
        this.last = last;
        this.next = first;
        this.m = first <= last;
    }

    public int nextInt() {
        if (!m) {
            throw new NoSuchElementException();
        }
        int value = next;
        if (value == last) {
            m = false;
        } else {
            next++;
        }
        return value;
    }

    @Override
    public boolean hasNext() {
        return m;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}
