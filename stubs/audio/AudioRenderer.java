// Stand-in for a media playback engine's audio renderer.
package audio;

public class AudioRenderer extends media.BaseRenderer {
    public boolean bufferTimeoutReached;
}
