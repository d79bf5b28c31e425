// Stand-in for a media playback engine's extracted audio stream: sample rate and sample count.
package extractor;

public class Stream {
    public final long sampleRate;
    public final long totalSamples;

    public Stream(long sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }
}
