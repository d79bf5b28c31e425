// Stand-in for a media playback engine's encrypted sample as read: time, keys, payload and deadline.
package sample;

public class SampleHolder {
    public final long timeUs;
    public final collect.ImmutableList keys;
    public final byte[] payload;
    public final long deadline;

    public SampleHolder(long timeUs, collect.ImmutableList keys, byte[] payload, long deadline) {
        this.timeUs = timeUs;
        this.keys = keys;
        this.payload = payload;
        this.deadline = deadline;
    }
}
