// Stand-in for the Flutter engine's binary messenger (the engine is a host program and is not
// rebuilt): it routes calls and stream events between the Dart side and the channels by channel
// name, with no wire codec.
package messaging;

import channel.MethodCall;
import channel.MethodCallHandler;
import core.EventStreamHandler;
import replies.MapConsumer;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    /** The Dart side: receives each method call that the app invokes and each event it emits. */
    public interface DartSide {
        void onMethodCall(String channel, String method, Object arguments);

        void onEvent(String channel, Object event);
    }

    public final Map<String, MethodCallHandler> methodHandlers = new HashMap<>();
    public final Map<String, EventStreamHandler> streamHandlers = new HashMap<>();
    public DartSide dartSide;

    /** A call from the Dart side; a channel without a handler answers not implemented. */
    public void invoke(String channel, String method, Object arguments, MapConsumer reply) {
        MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            // A handler that throws passes its exception to this caller; Flutter's method channel
            // catches a RuntimeException and replies with an error.
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
    }

    /** The Dart side listens to an event channel: its events reach the Dart side from now on. */
    public void listen(String channel) {
        // A channel without a stream handler throws NullPointerException here; Flutter's messenger
        // answers an unregistered channel with an empty reply.
        streamHandlers.get(channel).onListen(event -> {
            if (dartSide != null) {
                dartSide.onEvent(channel, event);
            }
        });
    }

    public void cancel(String channel) {
        streamHandlers.get(channel).onCancel();
    }

    void send(String channel, String method, Object arguments) {
        if (dartSide != null) {
            dartSide.onMethodCall(channel, method, arguments);
        }
    }
}
