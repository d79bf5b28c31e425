// Stand-in for a media playback engine's registration of a broadcast receiver with a context.
package receivers;

public class ReceiverBinding {
    public final Object context;
    public Object receiver;
    public boolean registered;

    public ReceiverBinding(Object context) {
        this.context = context;
    }
}
