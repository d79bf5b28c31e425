// Stand-in for the AndroidX lifecycle registry (served as an AAR): records the events it handles.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry {
    public final List<Lifecycle.Event> events = new ArrayList<>();

    /**
     * This stub only records the event, while the AndroidX registry also moves its state and
     * notifies its observers.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
        events.add(event);
    }
}
