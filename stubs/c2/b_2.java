// Stand-in for the Kotlin standard library's Pair (obfuscated as c2.b_2): two values, first in k,
// second in l.
package c2;

public class b_2 {
    public final Object k;
    public final Object l;

    public b_2(Object first, Object second) {
        this.k = first;
        this.l = second;
    }
}
