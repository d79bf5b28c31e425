// Stand-in for the Kotlin standard library's regex match result (obfuscated as b0.b_2): v() gives
// the group values as a v2.d_2 list.
package b0;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

public final class b_2 {
    private final MatchResult match;

    // The match is copied, so later use of the matcher does not change it. input is the text
    // the matcher was run on.
    public b_2(Matcher matcher, CharSequence input) {
        this.match = matcher.toMatchResult();
    }

    public v2.d_2 v() {
        return new v2.d_2(match);
    }
}
