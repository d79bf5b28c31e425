/*
 * Handles a page's requests to enter and leave fullscreen for a WebViewSession by swapping a
 * custom view into the session's container and reporting the state as fullscreen events. Showing
 * fills the session's customView fields, which hideCustomView later clears and undoes.
 */
package app.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import kotlin.Pair;

public final class FullscreenChromeClient extends WebChromeClient {
   public final WebViewSession session;

   public FullscreenChromeClient(WebViewSession session) {
      this.session = session;
   }

   @Override
   public final void onHideCustomView() {
      this.session.hideCustomView();
   }

   @Override
   public final void onShowCustomView(View view, CustomViewCallback callback) {
      WebViewSession session = this.session;
      // Globe sessions, and any request made while a custom view is already up, are refused by
      // telling the callback that the view is hidden.
      if (!session.isGlobe && session.customView == null) {
         session.customView = view;
         session.customViewCallback = callback;
         // 4 is View.INVISIBLE. The web view keeps its layout while the custom view, added with
         // MATCH_PARENT sizes, covers the container.
         session.webView.setVisibility(4);
         session.container.addView(view, new FrameLayout.LayoutParams(-1, -1));
         Pair[] values = new Pair[]{new Pair("value", Boolean.TRUE)};
         session.sendEvent("fullscreen", values);
      } else {
         callback.onCustomViewHidden();
      }
   }
}
