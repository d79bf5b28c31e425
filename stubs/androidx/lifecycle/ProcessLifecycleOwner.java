// Stand-in for the AndroidX process lifecycle owner: started count k, resumed count l, pause sent m,
// stop sent n and its registry p.
package androidx.lifecycle;

public class ProcessLifecycleOwner {
    public int k;
    public int l;
    public boolean m = true;
    public boolean n = true;
    public final LifecycleRegistry p = new LifecycleRegistry();
}
