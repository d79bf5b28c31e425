/*
 * Receives messages posted by page script in globe sessions and hands them to the UI thread as a
 * (session, value) ScriptMessageTask, which sends them on as message events.
 */
package app.webview;

import android.webkit.JavascriptInterface;

public final class GlobeHostBridge {
   public final MacWebViewPlugin plugin;
   public final WebViewSession session;

   public GlobeHostBridge(WebViewSession session, MacWebViewPlugin plugin) {
      this.plugin = plugin;
      this.session = session;
   }

   @JavascriptInterface
   public final void postMessage(String value) {
      this.plugin.activity.runOnUiThread(new ScriptMessageTask(this.session, value));
   }
}
