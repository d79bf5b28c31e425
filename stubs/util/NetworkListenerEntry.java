// Stand-in for a media playback engine's registration of a listener with a network type observer.
package util;

import java.lang.ref.WeakReference;

public class NetworkListenerEntry {
    public final NetworkTypeObserver observer;
    public final WeakReference<Object> listenerRef;

    public NetworkListenerEntry(NetworkTypeObserver observer, Object listener) {
        this.observer = observer;
        this.listenerRef = new WeakReference<>(listener);
    }
}
