// Stand-in for the Kotlin standard library's Function0 (obfuscated as n2.a_2): a function of no
// arguments, called through d().
package n2;

public interface a_2 {
    Object d();
}
