// Stand-in for a media playback engine's array of track groups.
package media;

public class TrackGroupArray {
    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}
