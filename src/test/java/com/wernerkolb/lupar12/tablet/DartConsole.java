package com.wernerkolb.lupar12.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.platform.PlatformView;
import messaging.BinaryMessenger;
import replies.MapConsumer;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program: MainActivity under Robolectric, the Android host, with the Dart side played
 * from standard input, one call a line: CHANNEL METHOD JSON-ARGS (on an event channel METHOD is
 * listen or cancel), or VIEW-TYPE JSON-ARGS for a platform view. Prints each reply and each call or
 * event that the app sends, as JSON, and ends with the input. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DartConsole {
    static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    public static void main(String[] args) {
        Result result = new JUnitCore().run(DartConsole.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BinaryMessenger messenger = activity.messenger;
        messenger.dartSide = new BinaryMessenger.DartSide() {
            @Override
            public void onMethodCall(String channel, String method, Object arguments) {
                out.println("call " + channel + " " + method + " " + json(arguments));
            }

            @Override
            public void onEvent(String channel, Object event) {
                out.println("event " + channel + " " + json(event));
            }
        };
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            try {
                if (parts[1].startsWith("{") || parts[1].startsWith("[")) {
                    PlatformView view = activity.platformViewRegistry.createView(activity, parts[0], dart(parts[1]));
                    out.println("view " + parts[0] + " " + view.getView().getClass().getSimpleName());
                } else if (messenger.streamHandlers.containsKey(parts[0])) {
                    if (parts[1].equals("listen")) {
                        messenger.listen(parts[0]);
                    } else {
                        messenger.cancel(parts[0]);
                    }
                } else {
                    messenger.invoke(parts[0], parts[1], parts.length > 2 ? dart(parts[2]) : null, new Printer());
                }
            } catch (RuntimeException e) {
                out.println("failed " + e);
            }
            // The engine's part: the plugin's background work ends and the main thread runs what it posted.
            ((ExecutorService) activity.voiceSearchPlugin.mediaHandler).submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
    }

    static final class Printer implements MapConsumer {
        @Override
        public void success(Object result) {
            out.println("reply " + json(result));
        }

        @Override
        public void error(String code, String message, Object details) {
            out.println("error " + code + " " + json(message));
        }

        @Override
        public void notImplemented() {
            out.println("not implemented");
        }
    }

    static String json(Object value) {
        String array = new JSONArray(Collections.singletonList(value)).toString();
        return array.substring(1, array.length() - 1).replace("\\/", "/");
    }

    /** JSON text as the Dart side's values: maps, lists, strings, numbers, booleans and null. */
    static Object dart(String text) throws Exception {
        return value(new JSONTokener(text).nextValue());
    }

    static Object value(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map map = new LinkedHashMap();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, value(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List list = new ArrayList();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(value(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
