// Stand-in for the Kotlin standard library's Array.asList (obfuscated as d2.g_2.T): a fixed-size
// list view of the array.
package d2;

import java.util.Arrays;
import java.util.List;

public final class g_2 {
    private g_2() {
    }

    public static <E> List<E> T(E[] array) {
        return Arrays.asList(array);
    }
}
