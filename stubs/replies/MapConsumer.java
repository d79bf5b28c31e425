// Stand-in for the Flutter engine's reply to a method call; accept is a successful reply.
package replies;

public interface MapConsumer {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();

    default void accept(Object result) {
        success(result);
    }
}
