// Stand-in for a media playback engine's network type listener of a bandwidth meter.
package bandwidth;

public class MeterListener {
    public final BandwidthMeter meter;

    public MeterListener(BandwidthMeter meter) {
        this.meter = meter;
    }
}
