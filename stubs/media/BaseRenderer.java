// Stand-in for a media playback engine's base renderer, which may hold a capabilities listener.
package media;

public class BaseRenderer {
    public final Object lock = new Object();
    public selection.TrackSelector capabilitiesListener;
}
