// Stand-in for the Kotlin standard library's Reader.readText (obfuscated as l2.c_2.w): reads the
// reader to its end; the caller closes it.
package l2;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

public final class c_2 {
    private c_2() {
    }

    public static String w(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        reader.transferTo(writer);
        return writer.toString();
    }
}
