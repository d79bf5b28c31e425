/*
 * Reports a session's navigation to the host as url, loading, history and error events, and limits
 * what its WebView may load. Non-globe sessions get the plugin's panel script injected after each
 * https page finishes. Globe sessions are sandboxed: main-frame navigation is allowed only to the
 * embedded page, and every resource request is either answered from the bundled assets listed in
 * MacWebViewPlugin.embeddedAssets or refused with 403.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import assets.AssetLookup;
import injection.AppInjector;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class SessionWebViewClient extends WebViewClient {
   public final WebViewSession session;
   public final MacWebViewPlugin plugin;

   public SessionWebViewClient(WebViewSession session, MacWebViewPlugin plugin) {
      this.session = session;
      this.plugin = plugin;
   }

   @Override
   public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      WebViewSession.sendHistory(this.session);
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      WebViewSession session = this.session;
      if (!session.isGlobe) {
         Uri uri = Uri.parse(url);
         if (session.isAppUrl(uri)) {
            // The script is injected without a result callback, once per finished page, and only
            // on https pages of non-globe sessions.
            view.evaluateJavascript((String)this.plugin.panelScript.getValue(), null);
         }
      }

      // A page load ends with url, then history, then loading false, mirroring onPageStarted,
      // which sends url and loading true.
      session.sendEvent("url", new Pair("value", url));
      WebViewSession.sendHistory(session);
      Pair[] values = new Pair[]{new Pair("value", Boolean.FALSE)};
      session.sendEvent("loading", values);
   }

   @Override
   public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      Pair[] urlValues = new Pair[]{new Pair("value", url)};
      WebViewSession session = this.session;
      session.sendEvent("url", urlValues);
      Pair[] values = new Pair[]{new Pair("value", Boolean.TRUE)};
      session.sendEvent("loading", values);
   }

   @Override
   public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      // Subresource failures are ignored, so only the page itself produces error events.
      if (!request.isForMainFrame()) {
         return;
      }

      // Translate WebView error codes (timeout, connect/IO, host lookup) to NSURLError-style codes.
      int errorCode = error.getErrorCode();
      int code;
      // For example, -8 becomes -1001, while any other unlisted code is passed on unchanged.
      if (errorCode == -8) {
         code = -1001;
      } else if (errorCode == -7 || errorCode == -6) {
         code = -1005;
      } else if (errorCode == -2) {
         code = -1003;
      } else {
         code = error.getErrorCode();
      }

      Pair[] errorValues = new Pair[]{new Pair("code", Integer.valueOf(code))};
      WebViewSession session = this.session;
      session.sendEvent("error", errorValues);
      Pair[] values = new Pair[]{new Pair("value", Boolean.FALSE)};
      session.sendEvent("loading", values);
   }

   @Override
   public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      WebViewSession session = this.session;
      if (!session.isGlobe) {
         // Returning null lets the WebView fetch the request normally.
         return null;
      } else {
         Uri url = request.getUrl();
         String path = url.getEncodedPath();
         if (path == null) {
            path = null;
         } else {
            path = StringsKt.removePrefix(path, "/");
         }

         String mimeType = null;
         // Bundled globe assets are served only for the virtual asset host.
         if (Objects.equals(url.getScheme(), "https") && Objects.equals(url.getHost(), "app-assets.example")) {
            mimeType = (String)((Map) MacWebViewPlugin.embeddedAssets).get(path);
         }

         // Only paths present in the map are served, read from assets/netzglobus/ plus the path.
         // Everything else gets an empty 403, including any other host and the embedded page
         // itself if it is not listed.
         if (mimeType != null && path != null) {
            String lookupKey = ((AssetLookup) AppInjector.instance().loader).getLookupKeyForAsset("assets/netzglobus/".concat(path));
            InputStream stream;
            try {
               stream = session.plugin.activity.getAssets().open(lookupKey);
            } catch (IOException e) {
               // The IOException is rethrown unchanged even though this method declares no checked
               // exceptions.
               throw sneakyThrow(e);
            }
            return new WebResourceResponse(mimeType, "UTF-8", stream);
         }

         return new WebResourceResponse("text/plain", "UTF-8", 403, "Forbidden", MapsKt.emptyMap(), new ByteArrayInputStream(new byte[0]));
      }
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      // Only top-level navigation is filtered, and returning true cancels it. A non-globe session
      // therefore blocks non-https links, and a globe session blocks everything except the exact
      // embedded page URL.
      if (request.isForMainFrame()) {
         Uri url = request.getUrl();
         if (!this.session.isAppUrl(url)) {
            return true;
         }
      }

      return false;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site and the cast is erased, so the original
      // exception propagates; the return type exists only so callers can write throw.
      throw (T) thrown;
   }
}
