// Stand-in for a media playback engine's listener event of a kind.
package analytics;

public class ListenerEvent {
    public final int kind;

    public ListenerEvent(int kind) {
        this.kind = kind;
    }
}
