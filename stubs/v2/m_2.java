// Stand-in for the Kotlin standard library's String.replace and String.startsWith (obfuscated as
// v2.m_2.K and v2.m_2.L), both case-sensitive.
package v2;

public final class m_2 {
    private m_2() {
    }

    public static String K(String s, String oldValue, String newValue) {
        return s.replace(oldValue, newValue);
    }

    public static boolean L(String s, String prefix) {
        return s.startsWith(prefix);
    }
}
