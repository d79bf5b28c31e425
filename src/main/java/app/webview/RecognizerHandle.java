package app.webview;

import android.content.Intent;
import android.speech.SpeechRecognizer;

/** An on-device recognizer, the intent it listens with, and the platform level it was made on. */
public final class RecognizerHandle {
    public final int apiLevel;
    public final SpeechRecognizer recognizer;
    public final Intent intent;

    public RecognizerHandle(int apiLevel, SpeechRecognizer recognizer, Intent intent) {
        this.apiLevel = apiLevel;
        this.recognizer = recognizer;
        this.intent = intent;
    }
}
