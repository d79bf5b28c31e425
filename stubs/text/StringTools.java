// Stand-in for the Kotlin standard library's String.removePrefix under a plain name.
package text;

public final class StringTools {
    private StringTools() {
    }

    public static String removePrefix(String s, String prefix) {
        return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }
}
