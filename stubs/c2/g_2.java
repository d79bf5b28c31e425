// Stand-in for the Kotlin standard library's Unit (obfuscated as c2.g_2): the one value a is
// returned by functions that give nothing.
package c2;

public final class g_2 {
    public static final g_2 a = new g_2();

    private g_2() {
    }
}
