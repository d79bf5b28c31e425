// Stand-in for the Kotlin standard library's String.toIntOrNull (obfuscated as v2.l_2.I): the
// decimal int, or null when the text is not one or does not fit.
package v2;

public final class l_2 {
    private l_2() {
    }

    public static Integer I(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
