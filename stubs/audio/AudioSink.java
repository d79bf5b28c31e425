// Stand-in for a media playback engine's audio sink: its looper, capabilities, listener and pending time.
package audio;

import android.os.Looper;

public class AudioSink {
    public final Looper playbackLooper;
    public final common.ValueHolder listener;
    public AudioCapabilities capabilities;
    public long pendingDurationUs;

    public AudioSink(Looper playbackLooper, common.ValueHolder listener, AudioCapabilities capabilities) {
        this.playbackLooper = playbackLooper;
        this.listener = listener;
        this.capabilities = capabilities;
    }
}
