// Stand-in for the Kotlin standard library's MatchResult.groupValues list (obfuscated as v2.d_2):
// groups 0 to groupCount of one match, "" for a group that took no part.
package v2;

import java.util.AbstractList;
import java.util.regex.MatchResult;

public final class d_2 extends AbstractList<String> {
    private final MatchResult match;

    public d_2(MatchResult match) {
        this.match = match;
    }

    @Override
    public String get(int index) {
        String group = match.group(index);
        return group == null ? "" : group;
    }

    @Override
    public int size() {
        return match.groupCount() + 1;
    }
}
