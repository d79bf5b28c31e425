/*
 * Owns one WebView inside a black FrameLayout and reports its activity to the host as event calls
 * on the plugin's method channel. It configures the WebView and registers one of two JavaScript
 * bridges, plus the session's WebViewClient and WebChromeClient. It also holds the fullscreen
 * custom view state that those clients set and hideCustomView clears. Every event carries the
 * session id and type, and no events are sent once closed is true.
 */
package app.webview;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import messaging.MethodChannelWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class WebViewSession {
   /**
    * Set by FullscreenChromeClient while a custom view is shown; customView and customViewCallback
    * are both null otherwise.
    */
   public View customView;
   public WebChromeClient.CustomViewCallback customViewCallback;
   /**
    * When true, sendEvent drops every event.
    */
   public boolean closed;
   public final MacWebViewPlugin plugin;
   public final int id;
   /**
    * Decides which bridge is registered, which URLs count as app URLs, and whether requests are
    * served from bundled assets.
    */
   public final boolean isGlobe;
   public final WebView webView;
   public final FrameLayout container;

   public WebViewSession(MacWebViewPlugin plugin, int id, boolean isGlobe) {
      this.plugin = plugin;
      this.id = id;
      this.isGlobe = isGlobe;
      Activity activity = plugin.activity;
      WebView webView = new WebView(activity);
      this.webView = webView;
      FrameLayout container = new FrameLayout(activity);
      this.container = container;
      // -16777216 is opaque black, so black shows behind and around the web view.
      container.setBackgroundColor(-16777216);
      container.addView(webView, new FrameLayout.LayoutParams(-1, -1));
      webView.setBackgroundColor(-16777216);
      webView.setFocusableInTouchMode(true);
      WebSettings settings = webView.getSettings();
      // Script and DOM storage are on and file and content access are off. Mode 1 never allows
      // mixed content, and media needs a user gesture to play.
      settings.setJavaScriptEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setAllowFileAccess(false);
      settings.setAllowContentAccess(false);
      settings.setMixedContentMode(1);
      settings.setMediaPlaybackRequiresUserGesture(true);
      // A globe session exposes only LuparGlobeHost and any other session only LuparMediaUI, so
      // page script sees just one of the two bridges.
      if (isGlobe) {
         webView.addJavascriptInterface(new GlobeHostBridge(this, plugin), "LuparGlobeHost");
      } else {
         webView.addJavascriptInterface(new MediaUiBridge(this, plugin), "LuparMediaUI");
      }

      webView.setWebViewClient(new SessionWebViewClient(this, plugin));
      webView.setWebChromeClient(new FullscreenChromeClient(this));
   }

   public static final void sendHistory(WebViewSession session) {
      // Reports whether the web view can currently go back and forward, as a history event.
      Pair[] values = new Pair[]{new Pair("back", Boolean.valueOf(session.webView.canGoBack())), new Pair("forward", Boolean.valueOf(session.webView.canGoForward()))};
      session.sendEvent("history", values);
   }

   // The globe session only accepts its embedded page; other sessions accept any https URL.
   public final boolean isAppUrl(Uri uri) {
      String expected;
      String actual;
      if (this.isGlobe) {
         actual = uri.toString();
         expected = "https://app-assets.example/embedded.html";
      } else {
         actual = uri.getScheme();
         expected = "https";
      }

      return Objects.equals(actual, expected);
   }

   /**
    * Builds a map with id and type first, then the given pairs, and sends it without a result
    * callback. For example, sendEvent("loading", value=true) on session 2 sends id 2, type loading
    * and value true. A pair that reuses the id or type key replaces it, since mapOf keeps the last
    * value for a key.
    */
   public final void sendEvent(String type, Pair... values) {
      if (!this.closed) {
         MethodChannelWrapper channel = this.plugin.channel;
         ArrayList<Pair> entries = new ArrayList<>(3);
         Integer sessionId = this.id;
         entries.add(new Pair("id", sessionId));
         entries.add(new Pair("type", type));
         if (values.length > 0) {
            entries.ensureCapacity(entries.size() + values.length);
            Collections.addAll(entries, values);
         }

         Pair[] entryArray = entries.toArray(new Pair[entries.size()]);
         channel.invokeMethod("event", MapsKt.mapOf(entryArray), null);
      }
   }

   /**
    * Does nothing unless a custom view is shown. The fields are cleared before the view is removed
    * and the callback is told, so a repeated call returns at once. The web view is then made
    * visible again (0 is View.VISIBLE), and a fullscreen false event follows.
    */
   public final void hideCustomView() {
      View customView = this.customView;
      if (customView == null) {
         return;
      }

      WebChromeClient.CustomViewCallback callback = this.customViewCallback;
      this.customView = null;
      this.customViewCallback = null;
      this.container.removeView(customView);
      this.webView.setVisibility(0);
      if (callback != null) {
         callback.onCustomViewHidden();
      }

      Pair[] values = new Pair[]{new Pair("value", Boolean.FALSE)};
      sendEvent("fullscreen", values);
   }
}
