// Stand-in for the Flutter engine's event channel: one named stream on the binary messenger.
package eventing;

import core.EventStreamHandler;
import messaging.BinaryMessenger;

public class EventChannelWrapper {
    public final BinaryMessenger messenger;
    public final String name;

    public EventChannelWrapper(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(EventStreamHandler handler) {
        messenger.streamHandlers.put(name, handler);
    }
}
