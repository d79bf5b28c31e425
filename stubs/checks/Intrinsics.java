// Stand-in for the Kotlin standard library's Intrinsics under a plain name: null checks of
// parameters and expression values, and null-safe equality.
package checks;

public final class Intrinsics {
    private Intrinsics() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        o2.g_2.e(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        o2.g_2.d(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return o2.g_2.a(first, second);
    }
}
