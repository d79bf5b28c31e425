/*
 * Receives the platform speech recognizer's events for one recording session and turns them into
 * state changes on the shared SpeechController. Each event first checks that its session id still
 * matches the controller's, so events from a replaced or finished recognizer are dropped. Ready
 * and end-of-speech events move the controller through listening and finalizing and arm timeouts.
 * Partial and final results feed the transcript. A final result or an error ends the session and
 * hands the status to any waiting stop callback.
 */
package app.webview;

import android.os.Bundle;
import android.speech.RecognitionListener;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class RecognitionCallback implements RecognitionListener {
    public final SpeechController owner;
    /**
     * Value of the owner's session counter when startListening created this listener; it is
     * compared against the current counter on every event.
     */
    public final int sessionId;

    public RecognitionCallback(SpeechController speechController, int i) {
        this.owner = speechController;
        this.sessionId = i;
    }

    // Callbacks from an older or finished recognition session are ignored.
    public final boolean isCurrentSession() {
        SpeechController speechController = this.owner;
        // Current means the owner is not released, its counter still equals sessionId and it is
        // recording or finalizing. reset, fail, start, startListening and a completed result all
        // bump the counter, so later events from an old recognizer fail this check.
        return (speechController.released || this.sessionId != speechController.session || !speechController.isBusy()) ? false : true;
    }

    @Override // android.speech.RecognitionListener
    public final void onBeginningOfSpeech() {
    }

    @Override // android.speech.RecognitionListener
    public final void onBufferReceived(byte[] bArr) {
    }

    @Override // android.speech.RecognitionListener
    public final void onEndOfSpeech() {
        if (!isCurrentSession()) {
            return;
        }
        SpeechController speechController = this.owner;
        speechController.recording = false;
        speechController.listening = false;
        // Moving from recording to finalizing keeps isBusy true, so the final results still pass
        // the session check.
        speechController.finalizing = true;
        speechController.notifyStateChanged();
        // Replaces the pending timeout. If no result or error arrives within 15 s and the session
        // is still current, the task fails it with code 6.
        speechController.scheduleTimeout(15000L, new RecognitionTimeout(this, speechController, 0));
    }

    @Override // android.speech.RecognitionListener
    public final void onError(int i) {
        if (isCurrentSession()) {
            this.owner.fail(null, i);
        }
    }

    @Override // android.speech.RecognitionListener
    public final void onEvent(int i, Bundle bundle) {
    }

    @Override // android.speech.RecognitionListener
    public final void onPartialResults(Bundle bundle) {
        String str = null;
        if (!isCurrentSession()) {
            return;
        }
        if (bundle != null) {
            ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
            if (stringArrayList != null) {
                // Only the first hypothesis is used; a missing bundle or list becomes an empty
                // string.
                str = (String) CollectionsKt.firstOrNull(stringArrayList);
            }
        }
        if (str == null) {
            str = "";
        }
        String obj = StringsKt.trim(str).toString();
        // A blank partial keeps the previous transcript instead of clearing it, but observers are
        // still notified.
        if (obj.length() > 0) {
            this.owner.transcript = obj;
        }
        this.owner.notifyStateChanged();
    }

    @Override // android.speech.RecognitionListener
    public final void onReadyForSpeech(Bundle bundle) {
        if (!isCurrentSession()) {
            return;
        }
        SpeechController speechController = this.owner;
        // Sessions that stopListening has already moved to finalizing are not reported as
        // listening again.
        if (speechController.recording) {
            speechController.listening = true;
            // A 60 s cap on speaking replaces the shorter timeout armed by startListening.
            speechController.scheduleTimeout(60000L, new RecognitionTimeout(this, speechController, 1));
            speechController.notifyStateChanged();
        }
    }

    @Override // android.speech.RecognitionListener
    public final void onResults(Bundle bundle) {
        if (!isCurrentSession()) {
            return;
        }
        String str = null;
        if (bundle != null) {
            ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
            if (stringArrayList != null) {
                str = (String) CollectionsKt.firstOrNull(stringArrayList);
            }
        }
        if (str == null) {
            str = "";
        }
        String obj = StringsKt.trim(str).toString();
        if (obj.length() > 0) {
            this.owner.transcript = obj;
        }
        // The transcript may come from an earlier partial: a partial of "hello" followed by an
        // empty final list still completes with "hello". Only when both are empty does the session
        // fail with code 7.
        if (this.owner.transcript.length() == 0) {
            this.owner.fail(null, 7);
            return;
        }
        SpeechController speechController = this.owner;
        speechController.recording = false;
        speechController.listening = false;
        speechController.finalizing = false;
        speechController.completed = true;
        // completedId grows by one per successful result, so a new result can be told from a
        // repeated status. buildStatus exposes it only while completed is true.
        speechController.completedId++;
        // Bumping the session here makes any further callbacks from this recognizer stale before
        // it is released.
        speechController.session++;
        speechController.releaseRecognizer();
        this.owner.notifyStateChanged();
        // The stop callback is cleared before it runs, so it fires at most once, and the status it
        // receives already carries the completed transcript.
        ActionHandler actionHandler = this.owner.pendingCallback;
        this.owner.pendingCallback = null;
        if (actionHandler != null) {
            actionHandler.invoke(this.owner.buildStatus());
        }
    }

    @Override // android.speech.RecognitionListener
    public final void onRmsChanged(float f) {
    }
}
