// Stand-in for a media playback engine's holder of a payload to commit.
package video;

public class Holder {
    public final Object payload;

    public Holder(Object payload) {
        this.payload = payload;
    }
}
