/*
 * Stands in for the Flutter Dart side. Tests call app channels through call, which idles the main
 * looper so that posted answers arrive. Method calls and stream events that the app sends to Dart
 * pile up in the public lists.
 */
package app.webview;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wernerkolb.lupar12.tablet.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import messaging.BinaryMessenger;
import replies.MapConsumer;

/** Plays the Dart side in tests: calls through the activity's messenger and records what the app sends. */
public final class Dart implements BinaryMessenger.DartSide {
    public final MainActivity activity;
    public final List<Map> webViewEvents = new ArrayList<>();
    public final List<Object> streamed = new ArrayList<>();

    public Dart(MainActivity activity) {
        this.activity = activity;
        // Registering on the messenger is what routes the app's outgoing calls and events into
        // this object.
        activity.messenger.dartSide = this;
    }

    @Override
    public void onMethodCall(String channel, String method, Object arguments) {
        // Every method call lands here whatever its channel, and its arguments must be a Map or
        // the cast throws.
        webViewEvents.add((Map) arguments);
    }

    @Override
    public void onEvent(String channel, Object event) {
        streamed.add(event);
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        activity.messenger.invoke(channel, method, arguments, reply);
        // Only work posted to the main looper runs here, so an answer given on another thread can
        // still be missing when call returns.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    public static Map map(Object... keysAndValues) {
        Map map = new LinkedHashMap();
        // Keys and values alternate, so an odd count throws on the last key; a repeated key keeps
        // its last value, and insertion order is kept.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** One reply; answers counts every answer, so a reply answered twice shows. */
    public static final class Reply implements MapConsumer {
        public int answers;
        public Object value;
        public String code;
        public String message;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answers++;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answers++;
            this.code = code;
            this.message = message;
        }

        @Override
        public void notImplemented() {
            answers++;
            notImplemented = true;
        }
    }
}
