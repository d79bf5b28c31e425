// Stand-in for the Kotlin standard library's compareValues (obfuscated as a.a_2.d): compares two
// nullable values, null before any other value.
package a;

public final class a_2 {
    private a_2() {
    }

    @SuppressWarnings("unchecked")
    public static int d(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }
}
