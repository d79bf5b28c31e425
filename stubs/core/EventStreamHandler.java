// Stand-in for the Flutter engine's stream handler of an event channel.
package core;

public interface EventStreamHandler {
    void onListen(Callback events);

    void onCancel();
}
