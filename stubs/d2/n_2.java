// Stand-in for the Kotlin standard library's MutableCollection.addAll(Iterable) (obfuscated as
// d2.n_2.Z): adds every element to the target, true when the target changed.
package d2;

import java.util.Collection;

public final class n_2 {
    private n_2() {
    }

    public static <E> boolean Z(Iterable<? extends E> elements, Collection<? super E> target) {
        if (elements instanceof Collection) {
            return target.addAll((Collection<? extends E>) elements);
        }
        boolean changed = false;
        for (E element : elements) {
            changed |= target.add(element);
        }
        return changed;
    }
}
