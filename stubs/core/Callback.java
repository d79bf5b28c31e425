// Stand-in for the Flutter engine's event sink: what it emits reaches the Dart side's stream.
package core;

public interface Callback {
    void emit(Object event);
}
