// Stand-in for the Kotlin standard library's text functions (obfuscated as v2.e_2): M contains
// (part first, then text), V split, Y take, Z trim.
package v2;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class e_2 {
    private e_2() {
    }

    // True when text contains part.
    public static boolean M(CharSequence part, CharSequence text) {
        return text.toString().contains(part);
    }

    // Splits at each occurrence of any delimiter (the first listed wins at one position); empty
    // parts are kept.
    public static List<String> V(CharSequence text, String[] delimiters) {
        String pattern = Arrays.stream(delimiters).map(Pattern::quote).collect(Collectors.joining("|"));
        return Arrays.asList(Pattern.compile(pattern).split(text, -1));
    }

    public static String Y(String s, int n) {
        if (n < 0) {
            throw new IllegalArgumentException("Requested character count " + n + " is less than zero.");
        }
        return s.substring(0, Math.min(n, s.length()));
    }

    // Removes leading and trailing whitespace, including space separators such as no-break space.
    public static CharSequence Z(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    private static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
