/*
 * Carries one script message from a JavaScript bridge to the UI thread and turns it into a session
 * event. The constructor's argument order sets the kind: (session, value) forwards a page message,
 * and (value, session) forwards a fullscreen state.
 */
package app.webview;

import kotlin.Pair;

import java.util.Objects;

public final class ScriptMessageTask implements Runnable {
   // 0: forwards a page message, 1: forwards a fullscreen state change
   public final int kind;
   public final WebViewSession session;
   public final String value;

   public ScriptMessageTask(WebViewSession session, String value) {
      this.kind = 0;
      this.session = session;
      this.value = value;
   }

   public ScriptMessageTask(String value, WebViewSession session) {
      this.kind = 1;
      this.value = value;
      this.session = session;
   }

   @Override
   public final void run() {
      if (this.kind != 0) {
         String text = this.value;
         // Any string other than exactly true or false is dropped, so TRUE or 1 sends nothing.
         if (Objects.equals(text, "true") || Objects.equals(text, "false")) {
            Pair[] values = new Pair[]{new Pair("value", Boolean.valueOf(Objects.equals(text, "true")))};
            this.session.sendEvent("fullscreen", values);
         }

      } else {
         WebViewSession session = this.session;
         // Messages are forwarded only while the web view shows the embedded page. The URL is read
         // here, on the UI thread, because WebView methods must be called on that thread.
         if (Objects.equals(session.webView.getUrl(), "https://app-assets.example/embedded.html")) {
            Pair[] values = new Pair[]{new Pair("value", this.value)};
            session.sendEvent("message", values);
         }

      }
   }
}
