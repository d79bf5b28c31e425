/*
 * Runs the app's Android side as an interactive console. main starts this class under JUnit so
 * that Robolectric can create MainActivity; play then reads standard input line by line and sends
 * each line to the messenger, the platform view registry or device. Everything the app sends back
 * is printed as one JSON line by json: replies go through Printer, and calls and events through
 * the replaced dartSide. Input text becomes Dart-like values through dart and value. After every
 * line the plugin's background executor and the main looper are drained, so a line's effects are
 * printed before the next line is read.
 */
package com.wernerkolb.lupar12.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionSupport;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webview.WebViewChannelTest;
import app.webview.WebViewSession;

import io.flutter.plugin.platform.PlatformView;
import messaging.BinaryMessenger;
import replies.MapConsumer;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the program: MainActivity under Robolectric, the Android host, with the Dart side played
 * from standard input, one call a line: CHANNEL METHOD JSON-ARGS (on an event channel METHOD is
 * listen or cancel), VIEW-TYPE JSON-ARGS for a platform view, or device EVENT ... for the Android
 * device's part (see device). Prints each reply and each call or event that the app sends, as JSON,
 * and ends with the input. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class DartConsole {
    /**
     * Writes to the process's standard output descriptor directly, in UTF-8, with auto-flush, so
     * each line appears at once.
     */
    static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

    public static void main(String[] args) {
        // Running through JUnitCore lets RobolectricTestRunner set up the Android environment that
        // play needs.
        Result result = new JUnitCore().run(DartConsole.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        // The exit status is 0 only when play finished without failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        BinaryMessenger messenger = activity.messenger;
        // Replacing dartSide sends every method call and event that the app addresses to Dart to
        // the console instead.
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
            // Split into at most three parts, so JSON arguments keep their spaces; a line with
            // fewer than two words is skipped.
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) {
                continue;
            }
            try {
                // The checks run in this order: device first, then a JSON second word taken as
                // view arguments, then known event channel names, and everything else as a method
                // call.
                if (parts[0].equals("device")) {
                    device(activity, parts[1], parts.length > 2 ? parts[2] : "");
                } else if (parts[1].startsWith("{") || parts[1].startsWith("[")) {
                    PlatformView view = activity.platformViewRegistry.createView(activity, parts[0], dart(parts[1]));
                    out.println("view " + parts[0] + " " + view.getView().getClass().getSimpleName());
                } else if (messenger.streamHandlers.containsKey(parts[0])) {
                    if (parts[1].equals("listen")) {
                        messenger.listen(parts[0]);
                    } else {
                        messenger.cancel(parts[0]);
                    }
                } else {
                    // Arguments are optional. The reply reaches Printer either at once or when
                    // posted work is run below.
                    messenger.invoke(parts[0], parts[1], parts.length > 2 ? dart(parts[2]) : null, new Printer());
                }
            } catch (RuntimeException e) {
                out.println("failed " + e);
            }
            // The engine's part: the plugin's background work ends and the main thread runs what it posted.
            ((ExecutorService) activity.voiceSearchPlugin.mediaHandler).submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // End of input takes the activity through pause, stop and destroy.
        controller.pause().stop().destroy();
    }

    /** One event of the Android device, played through Robolectric's shadows; what the app sends on it is printed as above. */
    static void device(MainActivity activity, String event, String rest) throws Exception {
        String[] words = rest.split(" ", 3);
        switch (event) {
            case "grant":
            case "refuse": {
                // The system's answer to the open permission dialog, as the activity receives it.
                ShadowActivity.IntentForResult dialog = shadowOf(activity).getNextStartedActivityForResult();
                if (dialog == null) {
                    throw new IllegalStateException("no permission dialog is open");
                }
                String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
                int[] results = new int[asked.length];
                // Every asked permission gets the same answer: two permissions with grant give
                // {GRANTED, GRANTED}.
                Arrays.fill(results, event.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (event.equals("grant")) {
                    // Only grant changes the app's actual permission state, as a system grant
                    // would.
                    shadowOf(activity.getApplication()).grantPermissions(asked);
                }
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                // The answer goes through the activity's result path with the permission names and
                // results extras.
                shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, answer);
                return;
            }
            case "wait":
                // For example, "device wait 15000" moves the main looper's clock forward 15 s and
                // runs the timeouts due by then.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                return;
            case "languages": {
                // Takes a JSON object whose installed, supported and pending keys each hold a
                // language list.
                Map lists = (Map) dart(rest);
                speech().triggerSupportResult(new RecognitionSupport.Builder()
                        .setInstalledOnDeviceLanguages(languages(lists, "installed"))
                        .setSupportedOnDeviceLanguages(languages(lists, "supported"))
                        .setPendingOnDeviceLanguages(languages(lists, "pending")).build());
                return;
            }
            case "languages-error":
                speech().triggerSupportError(Integer.parseInt(rest));
                return;
            case "speech":
                switch (words[0]) {
                    case "ready":
                        speech().triggerOnReadyForSpeech(new Bundle());
                        return;
                    case "end":
                        speech().triggerOnEndOfSpeech();
                        return;
                    case "error":
                        speech().triggerOnError(Integer.parseInt(words[1]));
                        return;
                    default: {
                        Bundle results = new Bundle();
                        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                                new ArrayList<>(List.of(rest.substring(words[0].length()).trim())));
                        if (words[0].equals("partial")) {
                            speech().triggerOnPartialResults(results);
                        } else {
                            speech().triggerOnResults(results);
                        }
                        return;
                    }
                }
            default:
                // Every other event is about the page of a web view session.
                page(activity, event, rest);
        }
    }

    /** The page in the web view of the session whose id leads rest. */
    static void page(MainActivity activity, String event, String rest) throws Exception {
        String[] words = rest.split(" ", 3);
        // An id with no session makes this throw NullPointerException, which play prints as
        // failed.
        WebView webView = ((WebViewSession) activity.webViewPlugin.webViews.get(Integer.valueOf(words[0]))).webView;
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        String url = webView.getUrl();
        switch (event) {
            case "page":
                // Starts and finishes the page at the WebView's current URL without loading
                // anything.
                client.onPageStarted(webView, url, null);
                client.onPageFinished(webView, url);
                return;
            case "page-error":
                client.onReceivedError(webView, WebViewChannelTest.request(url, true), WebViewChannelTest.error(Integer.parseInt(words[1])));
                return;
            case "script":
                // Answers the last evaluate call with the text after the id and one space: "script
                // 1 42" passes "42".
                shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(rest.substring(words[0].length() + 1));
                return;
            case "fullscreen":
                shadow.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
                return;
            case "fullscreen-exit":
                shadow.getWebChromeClient().onHideCustomView();
                return;
            case "message": {
                Object bridge = shadow.getJavascriptInterface(words[1]);
                // Reaches any bridge that has a postMessage(String) method, by reflection. The
                // message is the third word onward, so it may contain spaces.
                bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, words[2]);
                return;
            }
            case "request": {
                WebResourceResponse response = client.shouldInterceptRequest(webView, WebViewChannelTest.request(words[1], false));
                out.println(response == null ? "response null"
                        : "response " + response.getStatusCode() + " " + response.getMimeType() + " " + response.getData().readAllBytes().length);
                return;
            }
            default:
                throw new IllegalArgumentException("unknown device event " + event);
        }
    }

    static ShadowSpeechRecognizer speech() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    static List<String> languages(Map lists, String key) {
        // A missing key gives an empty list; a present value is cast without a check.
        return lists.containsKey(key) ? (List<String>) lists.get(key) : List.of();
    }

    static final class Printer implements MapConsumer {
        @Override
        public void success(Object result) {
            out.println("reply " + json(result));
        }

        @Override
        public void error(String code, String message, Object details) {
            // The details are not printed.
            out.println("error " + code + " " + json(message));
        }

        @Override
        public void notImplemented() {
            out.println("not implemented");
        }
    }

    static String json(Object value) {
        // Wrapping the value in a one-element array lets JSONArray encode any value, a bare string
        // included, and the brackets are then cut off. Escaped slashes are undone, so "a/b" prints
        // as "a/b" in quotes.
        String array = new JSONArray(Collections.singletonList(value)).toString();
        return array.substring(1, array.length() - 1).replace("\\/", "/");
    }

    /** JSON text as the Dart side's values: maps, lists, strings, numbers, booleans and null. */
    static Object dart(String text) throws Exception {
        // nextValue reads only the first JSON value of the text.
        return value(new JSONTokener(text).nextValue());
    }

    static Object value(Object json) throws Exception {
        if (json instanceof JSONObject) {
            // LinkedHashMap keeps the keys in the order keys() yields them.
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
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through as parsed.
        return json == JSONObject.NULL ? null : json;
    }
}
