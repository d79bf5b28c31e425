// Stand-in for the media playback engine's surface callback adapter: hands a holder's surface
// events to the player (kind 1, the only one used here, is a video surface).
package surfaces;

import android.view.SurfaceHolder;
import player.PlaybackEngine;
import player.PlaybackEngineImpl;

public final class SurfaceCallbackAdapter implements SurfaceHolder.Callback {
    private final SurfaceHolder.Callback target;

    public SurfaceCallbackAdapter(PlaybackEngine player, int kind) {
        this.target = ((PlaybackEngineImpl) player).componentListener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        target.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        target.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        target.surfaceDestroyed(holder);
    }
}
