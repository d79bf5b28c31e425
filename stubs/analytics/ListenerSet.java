// Stand-in for a media playback engine's listener set: keeps the events sent until released.
package analytics;

import java.util.ArrayList;
import java.util.List;

public class ListenerSet {
    public final List<Integer> received = new ArrayList<>();
    public boolean released;

    public void send(int eventId, ListenerEvent event) {
        if (!released) {
            received.add(eventId);
        }
    }

    public void release() {
        released = true;
    }
}
