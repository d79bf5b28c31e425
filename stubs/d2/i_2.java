// Stand-in for the Kotlin standard library's listOf(vararg) (obfuscated as d2.i_2.X): a
// read-only list of the array's elements.
package d2;

import java.util.Arrays;
import java.util.List;

public final class i_2 {
    private i_2() {
    }

    public static <E> List<E> X(E[] elements) {
        return Arrays.asList(elements);
    }
}
