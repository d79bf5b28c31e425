/*
 * Timeout action that RecognitionCallback arms on the controller's handler. When run, it fails the
 * owner with code 6 if the callback's session is still current, and does nothing otherwise. Both
 * values of kind lead to the same action; callers pass 0 after end of speech and 1 once the
 * recognizer is ready.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RecognitionTimeout implements Function0 {
    public final int kind;
    public final RecognitionCallback callback;
    public final SpeechController owner;

    public RecognitionTimeout(RecognitionCallback recognitionCallback, SpeechController speechController, int i) {
        this.kind = i;
        this.callback = recognitionCallback;
        this.owner = speechController;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                if (this.callback.isCurrentSession()) {
                    this.owner.fail(null, 6);
                    break;
                }
                break;
            default:
                if (this.callback.isCurrentSession()) {
                    this.owner.fail(null, 6);
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
