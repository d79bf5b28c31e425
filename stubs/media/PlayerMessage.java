// Stand-in for a media playback engine's player message: a typed payload for a target.
package media;

public class PlayerMessage {
    public final Target target;
    public final int type;
    public final Object payload;
    public boolean processed;

    public interface Target {
        void handleMessage(int type, Object payload) throws PlaybackException;
    }

    public PlayerMessage(Target target, int type, Object payload) {
        this.target = target;
        this.type = type;
        this.payload = payload;
    }

    public void markAsProcessed(boolean processed) {
        this.processed = processed;
    }
}
