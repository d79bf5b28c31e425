// Stand-in for a media playback engine's callback that reports back to its owner.
package util;

public class ReceiverCallback {
    public final Object owner;
    public final int kind;

    public ReceiverCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
