/*
 * Tests the web view method channel through MainActivity. create registers a WebViewSession under
 * an id in webViewPlugin.webViews, later calls look that session up by id, and the platform view
 * factory registered under the channel's name shows the session's container. Pages report back
 * through events; events() reads them from dart.webViewEvents and clears the list, so each
 * assertion sees only what happened since the one before. request and error build WebView callback
 * arguments, which these tests and DartConsole pass straight to a session's SessionWebViewClient.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.wernerkolb.lupar12.tablet.MainActivity;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewChannelTest {
    static final String CHANNEL = "lupar12/macos_webview";
    static final String GLOBE_PAGE = "https://app-assets.example/embedded.html";
    MainActivity activity;
    Dart dart;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity);
    }

    Dart.Reply call(String method, Object... arguments) {
        return dart.call(CHANNEL, method, Dart.map(arguments));
    }

    WebViewSession session(int id) {
        // Null for an id with no entry; the cast only narrows the type.
        return (WebViewSession) activity.webViewPlugin.webViews.get(id);
    }

    /** The events that the app sent since the last look, as "type=value", "type=code" or "history=back/forward". */
    List<String> events() {
        List<String> seen = new ArrayList<>();
        for (Map event : dart.webViewEvents) {
            // An event with a value prints that value, otherwise one with a code prints the code,
            // and anything else is read as a history event printed as back/forward. For example,
            // {type: history, back: false, forward: true} becomes "history=false/true".
            Object detail = event.containsKey("value") ? event.get("value")
                    : event.containsKey("code") ? event.get("code") : event.get("back") + "/" + event.get("forward");
            seen.add(event.get("type") + "=" + detail);
        }
        dart.webViewEvents.clear();
        return seen;
    }

    public static WebResourceRequest request(String url, boolean mainFrame) {
        // getUrl answers the parsed url and every other method answers mainFrame, so
        // isForMainFrame reports it. A method with any other return type would fail the cast.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : (Object) mainFrame);
    }

    public static WebResourceError error(int code) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                // A fixed description; only the error code is under test.
                return "failed";
            }
        };
    }

    @Test
    public void createAnswersTheLocalUrlAndTheFactoryShowsTheSessionsContainer() {
        // Only a session created with localGlobe gets the globe page as its localUrl.
        assertEquals(Dart.map("localUrl", ""), call("create", "id", 1).value);
        assertEquals(Dart.map("localUrl", GLOBE_PAGE), call("create", "id", 2, "localGlobe", true).value);
        // An id already taken is refused with code webview, and a call without an id fails with a
        // message.
        assertEquals("webview", call("create", "id", 1).code);
        Dart.Reply noId = call("create");
        assertEquals("Die Webansicht fehlt.", noId.message);

        View shown = activity.platformViewRegistry.createView(activity, CHANNEL, Dart.map("id", 2)).getView();
        assertSame(session(2).container, shown);
        try {
            // The factory throws IllegalStateException for an id that has no session.
            activity.platformViewRegistry.createView(activity, CHANNEL, Dart.map("id", 9));
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void loadTakesOnlyTheSessionsOwnAddresses() {
        call("create", "id", 1);
        call("create", "id", 2, "localGlobe", true);
        assertEquals(1, call("load", "id", 1, "url", "https://example.org/").answers);
        assertEquals("https://example.org/", shadowOf(session(1).webView).getLastLoadedUrl());
        // A plain session refuses http; the globe session refuses every address except its own
        // page.
        assertEquals("Unzulässige Webadresse.", call("load", "id", 1, "url", "http://example.org/").message);
        assertEquals("Unzulässige Webadresse.", call("load", "id", 2, "url", "https://example.org/").message);
        call("load", "id", 2, "url", GLOBE_PAGE);
        assertEquals(GLOBE_PAGE, shadowOf(session(2).webView).getLastLoadedUrl());
    }

    @Test
    public void navigationAndViewStateFollowTheCalls() {
        call("create", "id", 1);
        WebView webView = session(1).webView;
        ShadowWebView shadow = shadowOf(webView);
        call("back", "id", 1);
        call("forward", "id", 1);
        // With an empty history, back and forward never reach the WebView.
        assertEquals(0, shadow.getGoBackInvocations() + shadow.getGoForwardInvocations());
        shadow.pushEntryToHistory("https://a.example/");
        shadow.pushEntryToHistory("https://b.example/");
        call("back", "id", 1);
        call("forward", "id", 1);
        // With two history entries, each call reaches the WebView exactly once.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());

        call("background", "id", 1, "argb", 0xff112233);
        assertEquals(0xff112233, shadow.getBackgroundColor());
        // Without argb the call fails with a message from a required-value check.
        assertEquals("Required value was null.", call("background", "id", 1).message);

        View custom = new View(activity);
        webView.getWebChromeClient().onShowCustomView(custom, () -> { });
        call("suspend", "id", 1);
        // suspend closes an open custom view, pauses the page's media by script and pauses the
        // WebView.
        assertNull(session(1).customView);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("e.pause()"));
        assertTrue(shadow.wasOnPauseCalled());
        call("resume", "id", 1);
        assertTrue(shadow.wasOnResumeCalled());
        call("reload", "id", 1);
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(1, call("stop", "id", 1).answers);
    }

    @Test
    public void evaluateAnswersTheDecodedResult() {
        call("create", "id", 1);
        ShadowWebView shadow = shadowOf(session(1).webView);
        String[] results = {"\"abc\"", "42", "{\"a\":1}", "null"};
        Object[] decoded = new Object[results.length];
        for (int i = 0; i < results.length; i++) {
            Dart.Reply reply = call("evaluate", "id", 1, "source", "f()");
            // The reply waits for the script's callback. Each call is answered before the next one
            // starts, so the last evaluated callback belongs to this call.
            assertEquals(0, reply.answers);
            shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(results[i]);
            decoded[i] = reply.value;
        }
        // A JSON string becomes its text, a number an Integer and null becomes null; object text
        // stays as the raw string.
        assertArrayEquals(new Object[] {"abc", 42, "{\"a\":1}", null}, decoded);
    }

    @Test
    public void pageLoadsAndErrorsSendEvents() throws Exception {
        call("create", "id", 1);
        WebView webView = session(1).webView;
        // With successful load callbacks switched on, load plays page start and page finish, which
        // the main looper then runs.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        call("load", "id", 1, "url", "https://example.org/");
        shadowOf(Looper.getMainLooper()).idle();
        // The url event comes twice, at page start and again before the history state, and the
        // loading events enclose the load.
        assertEquals(List.of("url=https://example.org/", "loading=true", "url=https://example.org/", "history=false/false", "loading=false"), events());
        try (InputStream panel = activity.getAssets().open("lupar_panel_fullscreen.js")) {
            // When the page finishes, the session evaluates the whole panel fullscreen script from
            // the assets.
            assertEquals(new String(panel.readAllBytes(), StandardCharsets.UTF_8), shadowOf(webView).getLastEvaluatedJavascript());
        }

        SessionWebViewClient client = (SessionWebViewClient) shadowOf(webView).getWebViewClient();
        // An error on a subresource sends no event; only main-frame errors count.
        client.onReceivedError(webView, request("https://example.org/x.png", false), error(-2));
        for (int code : new int[] {-8, -6, -7, -2, -11}) {
            client.onReceivedError(webView, request("https://example.org/", true), error(code));
        }
        // Main-frame codes are mapped: -8 becomes -1001, -6 and -7 become -1005, -2 becomes -1003,
        // and -11 passes unchanged. Every error also ends loading.
        assertEquals(List.of("error=-1001", "loading=false", "error=-1005", "loading=false", "error=-1005", "loading=false",
                "error=-1003", "loading=false", "error=-11", "loading=false"), events());
    }

    @Test
    public void oneCustomViewGoesFullscreenAndTheMediaBridgeReportsChanges() {
        call("create", "id", 1);
        WebViewSession session = session(1);
        WebChromeClient chrome = shadowOf(session.webView).getWebChromeClient();
        View video = new View(activity);
        int[] refused = {0};
        chrome.onShowCustomView(video, () -> { });
        // While one custom view is shown, a second one is refused at once by calling its callback.
        chrome.onShowCustomView(new View(activity), () -> refused[0]++);
        assertEquals(1, refused[0]);
        assertEquals(View.INVISIBLE, session.webView.getVisibility());
        // The WebView turns invisible while the custom view sits in the session's container;
        // hiding the custom view reverses both.
        assertSame(session.container, video.getParent());
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, session.webView.getVisibility());
        assertNull(video.getParent());

        MediaUiBridge bridge = (MediaUiBridge) shadowOf(session.webView).getJavascriptInterface("LuparMediaUI");
        bridge.postMessage("true");
        bridge.postMessage("maybe");
        bridge.postMessage("false");
        // These four events are everything that the show, the hide and the three bridge messages
        // sent together; the refused show and the "maybe" message add none.
        assertEquals(List.of("fullscreen=true", "fullscreen=false", "fullscreen=true", "fullscreen=false"), events());
    }

    @Test
    public void theGlobeServesItsFilesAndForwardsMessagesOnlyFromItsPage() throws Exception {
        call("create", "id", 2, "localGlobe", true);
        WebView webView = session(2).webView;
        SessionWebViewClient client = (SessionWebViewClient) shadowOf(webView).getWebViewClient();
        WebResourceResponse script = client.shouldInterceptRequest(webView, request("https://app-assets.example/embedded-renderer.js", false));
        // A request for a known file on the asset host is answered from the bundled globe
        // directory with a JavaScript mime type.
        assertEquals("text/javascript", script.getMimeType());
        try (InputStream file = activity.getAssets().open("flutter_assets/assets/netzglobus/embedded-renderer.js")) {
            assertArrayEquals(file.readAllBytes(), script.getData().readAllBytes());
        }
        for (String url : new String[] {"https://app-assets.example/secret.js", "https://example.org/embedded.html"}) {
            WebResourceResponse refused = client.shouldInterceptRequest(webView, request(url, false));
            // An unknown file on the asset host, or the page name on another host, gets 403 with
            // an empty body.
            assertEquals(403, refused.getStatusCode());
            assertEquals(-1, refused.getData().read());
        }

        GlobeHostBridge bridge = (GlobeHostBridge) shadowOf(webView).getJavascriptInterface("LuparGlobeHost");
        // Sent before the globe page is loaded, so it is dropped; only messages sent while the
        // session shows its own page are forwarded.
        bridge.postMessage("before");
        call("load", "id", 2, "url", GLOBE_PAGE);
        bridge.postMessage("{\"lat\":1}");
        assertEquals(List.of("message={\"lat\":1}"), events());
    }

    @Test
    public void disposeAndCloseTearSessionsDown() {
        call("create", "id", 1);
        call("create", "id", 2);
        WebView first = session(1).webView;
        call("dispose", "id", 1);
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertNull(first.getParent());
        Dart.Reply after = call("reload", "id", 1);
        // A call for a disposed id still answers success exactly once, without touching the
        // destroyed WebView.
        assertEquals(1, after.answers);
        assertNull(after.code);
        assertEquals(0, shadowOf(first).getReloadInvocations());

        WebView second = session(2).webView;
        activity.webViewPlugin.close();
        assertTrue(shadowOf(second).wasDestroyCalled());
        assertTrue(activity.webViewPlugin.webViews.isEmpty());
        // After close the channel no longer handles calls, so even create is not implemented.
        assertTrue(call("create", "id", 3).notImplemented);
    }
}
