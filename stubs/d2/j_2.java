// Stand-in for the Kotlin standard library's collectionSizeOrDefault (obfuscated as d2.j_2.Y):
// the size of a collection, 10 for any other iterable.
package d2;

import java.util.Collection;

public final class j_2 {
    private j_2() {
    }

    public static int Y(Iterable<?> iterable) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : 10;
    }
}
