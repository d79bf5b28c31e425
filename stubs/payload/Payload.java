// Stand-in for a media playback engine's payload carrying a mode value.
package payload;

public class Payload {
    public final int value;

    public Payload(int value) {
        this.value = value;
    }
}
