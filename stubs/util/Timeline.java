// Stand-in for a media playback engine's timeline: keeps the committed times and payloads.
package util;

import java.util.ArrayList;
import java.util.List;

public class Timeline {
    public final List<Long> times = new ArrayList<>();
    public final List<Object> payloads = new ArrayList<>();
    public int fastCommits;
}
