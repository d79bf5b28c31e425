// Stand-in for the Kotlin standard library's set functions (obfuscated as d2.v_2): W minus,
// X plus, Y setOf(vararg).
package d2;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class v_2 {
    private v_2() {
    }

    // The elements of set not in elements, in the order of set.
    public static <E> Set<E> W(Set<? extends E> set, Iterable<?> elements) {
        LinkedHashSet<E> result = new LinkedHashSet<>(set);
        result.removeAll(elements instanceof Collection ? (Collection<?>) elements : h_2.j0(elements));
        return result;
    }

    public static <E> LinkedHashSet<E> X(Set<? extends E> set, Iterable<? extends E> elements) {
        LinkedHashSet<E> result = new LinkedHashSet<>(set);
        n_2.Z(elements, result);
        return result;
    }

    public static <E> Set<E> Y(E[] elements) {
        return h_2.k0(Arrays.asList(elements));
    }
}
