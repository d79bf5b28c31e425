// Stand-in for the Kotlin standard library's Function1 (obfuscated as n2.l_2): a function of one
// argument, called through c().
package n2;

public interface l_2 {
    Object c(Object argument);
}
