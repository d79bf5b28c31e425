// Stand-in for a media playback engine's analytics collector: sends events to its listeners.
package analytics;

import android.os.SystemClock;

public class AnalyticsCollector {
    public final ListenerSet listeners = new ListenerSet();

    public long currentEventTime() {
        return SystemClock.elapsedRealtime();
    }

    public void sendEvent(long eventTime, int eventId, ListenerEvent event) {
        listeners.send(eventId, event);
    }
}
