/*
 * Converts a JSON string delivered to this ValueCallback into a plain value and passes that value
 * to the wrapped MapConsumer.
 */
package app.webview;

import android.webkit.ValueCallback;

import replies.MapConsumer;

import java.io.Serializable;

import org.json.JSONObject;
import org.json.JSONTokener;

import kotlin.Result;
import kotlin.ResultKt;

public final class JsonResultCallback implements ValueCallback {
   public final MapConsumer callback;

   public JsonResultCallback(MacWebViewPlugin plugin, MapConsumer callback) {
      this.callback = callback;
   }

   @Override
   public final void onReceiveValue(Object received) {
      String json = (String) received;
      Object parsed;
      try {
         // A null string is read as the literal null, so it ends up as a null result, the same as
         // a JSONObject.NULL value.
         parsed = new JSONTokener(json == null ? "null" : json).nextValue();
      } catch (Throwable e) {
         parsed = ResultKt.createFailure(e);
      }

      // A parse failure is wrapped as a Kotlin Result failure and then collapsed to null, so the
      // consumer never learns why parsing failed.
      if (parsed instanceof Result.Failure) {
         parsed = null;
      }

      Serializable result;
      if (parsed != null && !parsed.equals(JSONObject.NULL)) {
         // Strings, numbers and booleans pass through unchanged, while objects and arrays are
         // turned back into JSON text. For example, 42 gives Integer 42, and {"a":1} gives the
         // string {"a":1}.
         if (!(parsed instanceof String) && !(parsed instanceof Number) && !(parsed instanceof Boolean)) {
            result = parsed.toString();
         } else {
            result = (Serializable) parsed;
         }
      } else {
         result = null;
      }

      this.callback.accept(result);
   }
}
