// Stand-in for a Flutter engine's list entry: flag a, rank b, order c and view d.
package b1;

public class g_2 {
    public final boolean a;
    public final int b;
    public final int c;
    public final Object d;

    public g_2(boolean a, int b, int c, Object d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
