/*
 * Builds RecognizerHandle values. Each pairs a newly created on-device speech recognizer with a
 * recognition intent for free-form German (de-DE) speech that asks for partial results, and
 * records the SDK level read at creation.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

/** Makes the on-device German recognizers; the controller calls create only from API 31. */
public final class AppRecognizerFactory {
    public final Context appContext;

    public AppRecognizerFactory(Context context) {
        // Keeps the application context rather than the context passed in, so the factory never
        // holds on to a shorter-lived context such as an Activity.
        this.appContext = context.getApplicationContext();
    }

    public final RecognizerHandle create() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "de-DE")
                .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // A new recognizer is made on every call. createOnDeviceSpeechRecognizer only exists from
        // API 31.
        return new RecognizerHandle(Build.VERSION.SDK_INT, SpeechRecognizer.createOnDeviceSpeechRecognizer(this.appContext), intent);
    }
}
