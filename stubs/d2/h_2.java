// Stand-in for the Kotlin standard library's collection functions (obfuscated as d2.h_2): first,
// firstOrNull, intersect, joinToString, single, sorted, sortedWith, toList, toMutableSet, toSet, windowed.
package d2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public final class h_2 {
    private h_2() {
    }

    public static <E> E a0(List<? extends E> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(0);
    }

    public static <E> E b0(List<? extends E> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    // The elements of first that second also holds, in the order of first.
    public static <E> Set<E> c0(Iterable<? extends E> first, Iterable<?> second) {
        Set<E> result = k0(first);
        result.retainAll(second instanceof Collection ? (Collection<?>) second : j0(second));
        return result;
    }

    // A set bit of mask leaves that parameter at its default: 1 separator (", "), 2 prefix (""),
    // 4 postfix (""), 32 transform (none). Bits 8 and 16 (limit, truncated) have no parameter here.
    public static String e0(Iterable<?> iterable, CharSequence separator, CharSequence prefix,
            CharSequence postfix, n2.l_2 transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        StringBuilder builder = new StringBuilder(prefix);
        boolean first = true;
        for (Object element : iterable) {
            if (!first) {
                builder.append(separator);
            }
            first = false;
            builder.append(transform == null ? String.valueOf(element) : (CharSequence) transform.c(element));
        }
        return builder.append(postfix).toString();
    }

    public static <E> E f0(List<? extends E> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        if (list.size() > 1) {
            throw new IllegalArgumentException("List has more than one element.");
        }
        return list.get(0);
    }

    public static <E> List<E> g0(Iterable<? extends E> iterable) {
        return h0(iterable, null);
    }

    // A stable sort of a copy; a null comparator sorts by natural order.
    public static <E> List<E> h0(Iterable<? extends E> iterable, Comparator<? super E> comparator) {
        List<E> list = j0(iterable);
        list.sort(comparator);
        return list;
    }

    public static <E> List<E> j0(Iterable<? extends E> iterable) {
        List<E> list = new ArrayList<>(j_2.Y(iterable));
        n_2.Z(iterable, list);
        return list;
    }

    public static <E> LinkedHashSet<E> k0(Iterable<? extends E> iterable) {
        LinkedHashSet<E> set = new LinkedHashSet<>();
        n_2.Z(iterable, set);
        return set;
    }

    public static <E> Set<E> l0(Iterable<? extends E> iterable) {
        return k0(iterable);
    }

    // Windows of size elements, each starting step elements after the previous one. Shorter
    // windows at the end are kept only when partialWindows is true.
    public static ArrayList m0(Iterable<?> iterable, int size, int step, boolean partialWindows) {
        if (size <= 0 || step <= 0) {
            throw new IllegalArgumentException("size " + size + " and step " + step + " must be greater than zero.");
        }
        List<?> list = j0(iterable);
        ArrayList<List<Object>> windows = new ArrayList<>();
        for (int start = 0; start >= 0 && start < list.size(); start += step) {
            int count = Math.min(size, list.size() - start);
            if (count < size && !partialWindows) {
                break;
            }
            windows.add(new ArrayList<>(list.subList(start, start + count)));
        }
        return windows;
    }
}
