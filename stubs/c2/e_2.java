// Stand-in for the Kotlin standard library's synchronized lazy value (obfuscated as c2.e_2): the
// initializer runs once, on the first a(); l holds c2.f_2.a until then.
package c2;

public final class e_2 {
    private n2.a_2 initializer;
    public volatile Object l = f_2.a;

    public e_2(n2.a_2 initializer) {
        this.initializer = initializer;
    }

    public Object a() {
        Object value = l;
        if (value != f_2.a) {
            return value;
        }
        synchronized (this) {
            if (l == f_2.a) {
                l = initializer.d();
                initializer = null;
            }
            return l;
        }
    }
}
