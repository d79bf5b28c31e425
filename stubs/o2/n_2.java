// Stand-in for the Kotlin standard library's Ref.IntRef (obfuscated as o2.n_2): a mutable int in
// field k, shared with a lambda.
package o2;

public final class n_2 {
    public int k;
}
