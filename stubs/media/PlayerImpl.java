// Stand-in for a media playback engine's player: keeps its context, audio session and play state.
package media;

import android.content.Context;

public class PlayerImpl {
    public final Context context;
    public final util.AudioSessionHolder audioSession;
    public boolean playWhenReady = true;
    public int playWhenReadyReason;

    public PlayerImpl(Context context, util.AudioSessionHolder audioSession) {
        this.context = context;
        this.audioSession = audioSession;
    }

    public void updatePlayWhenReady(int reason, boolean playWhenReady) {
        this.playWhenReadyReason = reason;
        this.playWhenReady = playWhenReady;
    }
}
