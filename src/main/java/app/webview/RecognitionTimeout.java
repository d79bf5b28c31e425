package app.webview;

/**
 * Timeout posted through the controller. It fails the attempt with code 6 only if its callback's
 * session is still current, so a timer left over from an earlier session does nothing.
 */
public final class RecognitionTimeout implements n2.a_2 {
    public final int kind;
    public final RecognitionCallback callback;
    public final SpeechController owner;

    public RecognitionTimeout(RecognitionCallback recognitionCallback, SpeechController speechController, int i) {
        this.kind = i;
        this.callback = recognitionCallback;
        this.owner = speechController;
    }

    @Override
    public final Object d() {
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
        return c2.g_2.a;
    }
}
