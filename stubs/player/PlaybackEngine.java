// Stand-in for the media playback engine's player interface; the app reaches its video output
// through the implementation (PlaybackEngineImpl), so the interface itself declares nothing.
package player;

public interface PlaybackEngine {
}
