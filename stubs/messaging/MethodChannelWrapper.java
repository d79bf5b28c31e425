// Stand-in for the Flutter engine's method channel: one named channel on the binary messenger.
package messaging;

import channel.MethodCallHandler;
import replies.MapConsumer;

public class MethodChannelWrapper {
    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannelWrapper(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** A null handler detaches the channel, so its calls are answered not implemented. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.methodHandlers.remove(name);
        } else {
            messenger.methodHandlers.put(name, handler);
        }
    }

    /** Sends a call to the Dart side; the Dart side of this host answers none, so the callback is unused. */
    public void invokeMethod(String method, Object arguments, MapConsumer callback) {
        messenger.send(name, method, arguments);
    }
}
