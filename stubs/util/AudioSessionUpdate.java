// Stand-in for a media playback engine's posted audio session change: delivers the id to its holder.
package util;

public class AudioSessionUpdate implements Runnable {
    public final AudioSessionHolder holder;
    public final Integer audioSessionId;

    public AudioSessionUpdate(AudioSessionHolder holder, Integer audioSessionId, int kind) {
        this.holder = holder;
        this.audioSessionId = audioSessionId;
    }

    @Override
    public void run() {
        holder.deliveredId = audioSessionId;
    }
}
