// Stand-in for two Kotlin standard library functions (obfuscated as l2.a_2): G is the int range
// "until" (end excluded), j is closeFinally as used by "use".
package l2;

import java.io.Closeable;
import java.io.IOException;

public final class a_2 {
    private a_2() {
    }

    public static s2.a_2 G(int start, int endExclusive) {
        return endExclusive <= start ? new s2.a_2(1, 0) : new s2.a_2(start, endExclusive - 1);
    }

    // Closes after a block; when the block failed with cause, a close failure is added to cause
    // as suppressed instead of replacing it.
    public static void j(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
