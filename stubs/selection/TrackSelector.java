// Stand-in for a media playback engine's track selector with its parameters.
package selection;

public class TrackSelector {
    public final Object lock = new Object();
    public Object parameters = new Object();
}
