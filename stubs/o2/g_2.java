// Stand-in for the Kotlin standard library's Intrinsics (obfuscated as o2.g_2): a areEqual,
// d checkNotNullExpressionValue, e checkNotNullParameter.
package o2;

public final class g_2 {
    private g_2() {
    }

    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }
}
