// Stand-in for a media playback engine's holder of the audio session id and its update handler.
package util;

public class AudioSessionHolder {
    public final HandlerWrapper handler;
    public int audioSessionId;
    public Integer deliveredId;

    public AudioSessionHolder(HandlerWrapper handler) {
        this.handler = handler;
    }
}
