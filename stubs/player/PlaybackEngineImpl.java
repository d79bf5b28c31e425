// Stand-in for the media playback engine's player implementation: only its video output side,
// i.e. the surface holder it follows, the output it renders to and the size of that surface.
package player;

import android.graphics.Rect;
import android.view.SurfaceHolder;

public class PlaybackEngineImpl implements PlaybackEngine {
    private final Thread playerThread = Thread.currentThread();
    public boolean surfaceHolderIsVideoOutput;
    public SurfaceHolder surfaceHolder;
    public Object videoOutput;
    public int surfaceWidth;
    public int surfaceHeight;

    /** Follows the holder's surface: output and size on creation or change, cleared on destroy. */
    public final SurfaceHolder.Callback componentListener = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Sets the output whatever surfaceHolderIsVideoOutput holds, here and on
            // surfaceChanged; the engine's own player sets or clears it only while that flag is
            // set, and on a change reports just the size.
            setVideoOutput(holder.getSurface());
            Rect frame = holder.getSurfaceFrame();
            notifySurfaceSizeChanged(frame.width(), frame.height());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            setVideoOutput(holder.getSurface());
            notifySurfaceSizeChanged(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            setVideoOutput(null);
            notifySurfaceSizeChanged(0, 0);
        }
    };

    public void verifyPlayerThread() {
        if (Thread.currentThread() != playerThread) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public void removeSurfaceCallbacks() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(componentListener);
            surfaceHolder = null;
        }
    }

    public void setVideoOutput(Object output) {
        videoOutput = output;
    }

    public void notifySurfaceSizeChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }
}
