/*
 * Zero-argument task whose work is chosen by kind and done on the stored target. Kind 0 fails a
 * busy speech controller with code 6. Kind 1 reads a JavaScript asset from the plugin's activity
 * and returns its text. Kind 2 sends the controller's status to the stored callback while the
 * pending session has not started. Kind 3 builds a share-provider authority from the package name.
 * Any other kind starts the recognizer session while the recognizer is active.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class DeferredTask implements Function0 {
	public final int kind;
	public final Object target;

	public DeferredTask(Object obj, int i) {
		this.kind = i;
		this.target = obj;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				SpeechController speechRecognizer = (SpeechController) this.target;
				// The busy check means a run after the work has already ended changes nothing.
				if (speechRecognizer.isBusy())
					speechRecognizer.fail(null, 6);
				return Unit.INSTANCE;
			case 1:
				try {
					// open throws IOException if the asset is missing, and the outer catch passes
					// it on unchanged.
					InputStream inputStream = ((MacWebViewPlugin) this.target).activity.getAssets().open("lupar_panel_fullscreen.js");
					Intrinsics.checkNotNullExpressionValue(inputStream, "open(...)");
					// Reads the whole asset as UTF-8 text, using an
					// 8192-character buffer.
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
					String str;
					try {
						str = TextStreamsKt.readText(bufferedReader);
					}
					catch (Throwable th) {
						// The original failure stays the exception that is thrown; closeFinally
						// closes the reader and attaches any close error to it as suppressed.
						try {
							throw th;
						}
						finally {
							CloseableKt.closeFinally(bufferedReader, th);
						}
					}
					// On success the reader is closed here, and closing a BufferedReader also
					// closes the wrapped asset stream.
					bufferedReader.close();
					return str;
				}
				catch (IOException e) {
					// sneakyThrow lets the checked IOException leave invoke, which cannot declare
					// it; it always throws, so its return value is never used.
					throw sneakyThrow(e);
				}
			case 2:
				PendingSession voiceSearchPlugin = (PendingSession) this.target;
				if (!voiceSearchPlugin.started) {
					core.Callback callback = (core.Callback) voiceSearchPlugin.lastState;
					if (callback != null)
						callback.emit(((SpeechController) voiceSearchPlugin.speechEngine).buildStatus());
				}
				return Unit.INSTANCE;
			case 3:
				share.Share shareProvider = (share.Share) this.target;
				Activity activity = (Activity) shareProvider.activity;
				// Prefers the activity and falls back to the context. If both are null, getPackageName
				// throws.
				Context context = activity != null ? activity : (Context) shareProvider.context;
				// Example: package name "a.b" gives "a.b.flutter.share_provider".
				return context.getPackageName() + ".flutter.share_provider";
			default:
				speech.Recognizer recognizer = (speech.Recognizer) this.target;
				if (recognizer.active) {
					speech.RecognizerSession session = recognizer.session;
					if (session != null)
						session.start();
				}
				return Unit.INSTANCE;
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the throwable is thrown exactly as
		// it was caught.
		throw (T) thrown;
	}
}
