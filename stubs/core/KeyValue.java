// Stand-in for the Kotlin standard library's Pair under a plain name, used as a map entry; it is
// a c2.b_2, so KeyValue arrays go to d2.s_2.X.
package core;

public final class KeyValue extends c2.b_2 {
    public KeyValue(Object key, Object value) {
        super(key, value);
    }
}
