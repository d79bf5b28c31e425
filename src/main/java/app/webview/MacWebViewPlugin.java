/*
 * Connects a method channel to a set of embedded WebView sessions and installs a platform view
 * factory that creates those views. The constructor wires a lazily built panel script, a channel
 * handler and the factory, each holding a reference back to this object. Sessions live in
 * webViews, which close() walks to tear every view down before emptying the map. After close() the
 * channel has no handler.
 */
package app.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.wernerkolb.lupar12.tablet.MainActivity;

import io.flutter.plugin.platform.PlatformViewRegistryImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Hosts the embedded web views on the {@code lupar12/macos_webview} channel and
 * registers their platform view factory.
 */
public final class MacWebViewPlugin implements AutoCloseable {

    public final messaging.MethodChannelWrapper channel;
    /**
     * Insertion-ordered map whose values must all be WebViewSession objects, because close() casts
     * every value to that type.
     */
    public final LinkedHashMap webViews = new LinkedHashMap<>();
    public final Activity activity;
    /**
     * Built by DeferredTask kind 1 on its first getValue(), not in the constructor.
     */
    public final Lazy panelScript;

    // Bundled asset files and their MIME types.
    public static final Object embeddedAssets = MapsKt.mapOf(
            new Pair("embedded.html", "text/html"),
            new Pair("android-globe-bridge.js", "text/javascript"),
            new Pair("public-defaults.js", "text/javascript"),
            new Pair("embedded-renderer.js", "text/javascript"),
            new Pair("embedded-desktop-ui.js", "text/javascript"),
            new Pair("embedded.css", "text/css"),
            new Pair("styles.css", "text/css"),
            new Pair("desktop.css", "text/css"));

    public MacWebViewPlugin(final MainActivity activity, final messaging.BinaryMessenger messenger, final PlatformViewRegistryImpl registry) {
        // The null checks run before anything is created, so a missing argument leaves no channel
        // handler behind.
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.activity = activity;
        this.channel = new messaging.MethodChannelWrapper(messenger, "lupar12/macos_webview");
        DeferredTask callback = new DeferredTask(this, 1);
        this.panelScript = LazyKt.lazy(callback);
        // The handler is installed before the factory check below, so it stays active even when
        // registration is skipped.
        this.channel.setMethodCallHandler(new ChannelHandler(this, 0));
        WebViewPlatformViewFactory factory = new WebViewPlatformViewFactory(this);
        // Register the factory only if none exists yet for this view type.
        HashMap viewFactories = (HashMap) registry.viewFactories;
        // If a factory already exists for this view type, it is kept and the new one is dropped.
        // Views are then created by the earlier Host, because each factory refers to its own Host.
        if (viewFactories.containsKey("lupar12/macos_webview")) {
            return;
        }
        // The registry's map is written directly. This object's factory is only used when the key
        // was absent.
        viewFactories.put("lupar12/macos_webview", factory);
    }

    @Override
    public void close() {
        // Detaching the handler first stops channel calls from reaching sessions while they are
        // torn down.
        this.channel.setMethodCallHandler(null);
        LinkedHashMap webViews = this.webViews;
        for (WebViewSession session : (Collection<WebViewSession>) webViews.values()) {
            // Each session is marked closed and its callbacks are cancelled before its WebView is
            // destroyed, so no queued callback touches a destroyed view.
            session.closed = true;
            session.hideCustomView();
            WebView webView = session.webView;
            // Page loading is stopped first, so teardown does not start while a load is still
            // running.
            webView.stopLoading();
            // The view leaves its container before destroy() is called.
            session.container.removeView(webView);
            webView.destroy();
        }
        // The handler stays null, so a closed Host does not answer channel calls again.
        webViews.clear();
    }
}
