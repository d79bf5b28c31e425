// Stand-in for the Kotlin standard library's UNINITIALIZED_VALUE marker (obfuscated as c2.f_2),
// held by a lazy value (c2.e_2) before it is computed.
package c2;

public final class f_2 {
    public static final f_2 a = new f_2();

    private f_2() {
    }
}
