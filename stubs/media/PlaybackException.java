// Stand-in for a media playback engine's playback error.
package media;

public class PlaybackException extends Exception {
    public PlaybackException(String message) {
        super(message);
    }
}
