/*
 * Passes strings posted by page script in non-globe sessions to the UI thread as a (value,
 * session) ScriptMessageTask, which sends only true or false on as a fullscreen event.
 */
package app.webview;

import android.webkit.JavascriptInterface;

public final class MediaUiBridge {
   public final MacWebViewPlugin plugin;
   public final WebViewSession session;

   public MediaUiBridge(WebViewSession session, MacWebViewPlugin plugin) {
      this.plugin = plugin;
      this.session = session;
   }

   @JavascriptInterface
   public final void postMessage(String value) {
      this.plugin.activity.runOnUiThread(new ScriptMessageTask(value, this.session));
   }
}
