// Stand-in for a media playback engine's decrypted sample entry.
package sample;

public class SampleEntry {
    public final long timeUs;
    public final byte[] data;

    public SampleEntry(long timeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
