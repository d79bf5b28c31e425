// Stand-in for the Kotlin standard library's Charsets (obfuscated as v2.a_2): a is UTF-8.
package v2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class a_2 {
    public static final Charset a = StandardCharsets.UTF_8;

    private a_2() {
    }
}
