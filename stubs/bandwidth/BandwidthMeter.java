// Stand-in for a media playback engine's bandwidth meter: its estimate, sample totals and last report.
package bandwidth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BandwidthMeter {
    public final Context context;
    public final Object clock = new Object();
    public boolean resetOnNetworkTypeChange;
    public final Map<Integer, Long> initialEstimates = new HashMap<>();
    public final SlidingPercentile slidingPercentile = new SlidingPercentile();
    public int networkType;
    public String countryCode;
    public long bitrateEstimate;
    public int streamCount;
    public long sampleStartTimeMs;
    public long sampleBytesTransferred;
    public long totalBytesTransferred;
    public long totalElapsedTimeMs;
    public long[] lastSample;

    public BandwidthMeter(Context context) {
        this.context = context;
    }

    public long initialBitrateEstimate(int networkType) {
        Long estimate = initialEstimates.get(networkType);
        return estimate != null ? estimate : bitrateEstimate;
    }

    /**
     * Only records the sample; the real meter reports it to its registered event listeners.
     */
    public void notifyBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
        lastSample = new long[] {elapsedMs, bytesTransferred, bitrateEstimate};
    }
}
