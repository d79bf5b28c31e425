// Stand-in for the Kotlin standard library's single-element builders (obfuscated as K.e_2):
// C listOf(element), N setOf(element), both read-only.
package K;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class e_2 {
    private e_2() {
    }

    public static <E> List<E> C(E element) {
        return Collections.singletonList(element);
    }

    public static <E> Set<E> N(E element) {
        return Collections.singleton(element);
    }
}
