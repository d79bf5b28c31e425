// Stand-in for a media playback engine's seek mapping: a time to a sample index.
package selection;

public interface VolumeAdjuster {
    long toSampleIndex(long timeUs);
}
