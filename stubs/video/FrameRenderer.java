// Stand-in for a media playback engine's video frame renderer and its listener.
package video;

public class FrameRenderer {
    public final Listener listener = new Listener();

    public static class Listener {
        public int done;

        public void notifyDone() {
            done++;
        }
    }
}
