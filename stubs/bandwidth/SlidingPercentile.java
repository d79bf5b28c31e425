// Stand-in for a media playback engine's sliding percentile over weighted samples.
package bandwidth;

import java.util.ArrayList;

public class SlidingPercentile {
    public final ArrayList<Object> samples = new ArrayList<>();
    public int sortOrder = -1;
    public int nextSampleIndex;
    public int totalWeight;
}
