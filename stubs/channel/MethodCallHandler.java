// Stand-in for the Flutter engine's handler of a method channel's calls.
package channel;

import replies.MapConsumer;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MapConsumer result);
}
