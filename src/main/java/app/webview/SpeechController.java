/*
 * Drives on-device speech recognition and keeps its state in plain fields that RecognitionCallback
 * and the timeout tasks update directly. start checks whether the device can recognize offline and
 * sets availability, and checkOfflineModel can request a missing model download. startListening
 * opens a recording session once ready, and stopListening ends it and waits for the result. A
 * session counter is bumped whenever a session begins or ends, so callbacks and timeouts created
 * with an older value are ignored. Every change goes through notifyStateChanged, and buildStatus
 * turns the fields into the status map given to pending callbacks.
 */
package app.webview;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SpeechController {
    public final AppRecognizerFactory context;
    /**
     * Code last passed to fail. start and startListening clear it, so null means no failure since
     * the last start.
     */
    public Integer errorCode;
    /**
     * Invoked with no arguments on each state change while the controller is not released.
     */
    public final DeferredTask listener;
    public String error = null;
    public String transcript = "";
    /**
     * Values set in this class include unchecked, checking, ready, model_missing,
     * download_pending, check_failed, language_unsupported, service_missing and android_too_old.
     * Only ready makes isReady true.
     */
    public String availability = "unchecked";
    public String statusText = "Geräteinterne Offline-Spracherkennung wird geprüft …";
    public int revision = 0;
    public boolean recording = false;
    public boolean listening = false;
    public boolean preparing = false;
    /**
     * Incremented each time a session starts or ends. Listeners and timeout tasks carry the value
     * they were created with and act only while it still matches.
     */
    public int session = 0;
    public boolean finalizing = false;
    public boolean completed = false;
    public int completedId = 0;
    public boolean released = false;
    /**
     * Bound to the main looper, so scheduled timeouts run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RecognizerHandle recognizer = null;
    public ActionHandler pendingCallback = null;
    public TimeoutTask timeoutTask = null;
    /**
     * Limit used both for the startListening timeout and for the stopListening timeout.
     */
    public final long timeoutMillis = 15000;

    public SpeechController(AppRecognizerFactory context, DeferredTask listener) {
        this.context = context;
        this.listener = listener;
    }

    // True if the language list contains German ("de" or "de-DE", also written "de_DE").
    public static final boolean containsGerman(List list) {
        // A null list is treated as empty, and an empty list yields false.
        if (list == null) {
            list = CollectionsKt.emptyList();
        }
        if (list.isEmpty()) {
            return false;
        }
        Iterator it = ((Iterable) list).iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            boolean z = true;
            if (str != null) {
                z = !str.equalsIgnoreCase("de");
            }
            if (z && !str.replace('_', '-').equalsIgnoreCase("de-DE")) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Abandons whatever is in progress. A check that is still preparing drops back to unchecked so
     * it can be retried.
     */
    public final void reset() {
        session++;
        recording = false;
        listening = false;
        finalizing = false;
        completed = false;
        if (preparing) {
            preparing = false;
            availability = "unchecked";
            statusText = "Offline-Sprachdienst erneut prüfen";
        }
        releaseRecognizer();
        ActionHandler pendingCallback = this.pendingCallback;
        if (pendingCallback != null) {
            // A waiting stop callback gets the aborted message as error in its status; without
            // one, error is left unchanged.
            error = "Aufnahme abgebrochen.";
        }
        this.pendingCallback = null;
        // The field is cleared before the invoke, so the callback runs at most once even if it
        // calls back into the controller.
        if (pendingCallback != null) {
            pendingCallback.invoke(buildStatus());
        }
        notifyStateChanged();
    }

    public final void checkOfflineModel() {
        // Runs only when idle, and only on API 33 or later with availability model_missing, which
        // fail sets for code 13.
        if (!released && !isBusy()) {
            AppRecognizerFactory appRecognizerFactory = this.context;
            if (Build.VERSION.SDK_INT >= 33 && Intrinsics.areEqual(this.availability, "model_missing")) {
                session++;
                releaseRecognizer();
                error = null;
                try {
                    // A fresh recognizer is created for the download request and is kept after
                    // success. The apiLevel check throws into the catch, which reports that the
                    // download did not start.
                    RecognizerHandle recognizerHandle = appRecognizerFactory.create();
                    this.recognizer = recognizerHandle;
                    if (recognizerHandle.apiLevel < 33) {
                        throw new IllegalStateException("Check failed.");
                    }
                    ((SpeechRecognizer) recognizerHandle.recognizer).triggerModelDownload((Intent) recognizerHandle.intent);
                    // Success only means the request was handed over. availability stays
                    // download_pending until start runs again.
                    setAvailability("download_pending", "Der Download wurde beim Sprachdienst angefordert. Dafür ist Internet erforderlich. Falls kein Download startet, lade Deutsch in den Einstellungen deines Sprachdienstes. Prüfe anschließend erneut.");
                    return;
                } catch (Exception e) {
                    releaseRecognizer();
                    setAvailability("model_missing", "Der Download konnte nicht gestartet werden. Prüfe deine Internetverbindung und die Sprachdienste des Geräts.");
                }
            }
        }
    }

    public final void notifyStateChanged() {
        if (!this.released) {
            // revision grows by one per notification and is sent in buildStatus, so each change
            // can be told apart. After release nothing is counted or sent.
            this.revision++;
            this.listener.invoke();
        }
    }

    public final void fail(String str, int i) {
        String string;
        this.errorCode = Integer.valueOf(i);
        // The session is bumped and the recognizer released before a message is chosen, so the
        // failing recognizer's later events are ignored.
        this.session++;
        this.recording = false;
        this.listening = false;
        this.finalizing = false;
        this.completed = false;
        releaseRecognizer();
        if (str == null) {
            // With no explicit message, one is picked by code, and codes 10 to 13 also change
            // availability. For example, fail(null, 13) on API 33 sets model_missing, which makes
            // canDownload true and lets checkOfflineModel request the model.
            switch (i) {
                case 1:
                case 2:
                    string = "Der Geräte-Sprachdienst konnte offline nicht arbeiten. Bitte prüfe die deutschen Offline-Sprachdaten.";
                    break;
                case 3:
                    string = "Der Sprachdienst meldet einen Fehler beim Mikrofonzugriff. Die Aufnahme wurde beendet.";
                    break;
                default:
                    string = "Der geräteinterne Sprachdienst konnte die Aufnahme nicht verarbeiten. Bitte erneut versuchen.";
                    break;
                case 6:
                    string = "Die Spracherkennung wurde ohne Ergebnis beendet. Bitte erneut versuchen.";
                    break;
                case 7:
                    string = "Keine Sprache erkannt. Bitte erneut aufnehmen.";
                    break;
                case 8:
                    string = "Der Sprachdienst ist gerade belegt. Bitte erneut versuchen.";
                    break;
                case 9:
                    string = "Bitte erlaube LUPAR12 den Mikrofonzugriff in den Android-Einstellungen.";
                    break;
                case 10:
                    this.availability = "check_failed";
                    string = "Der Sprachdienst hat die Anfrage abgewiesen. Bitte warte kurz und prüfe erneut.";
                    break;
                case 11:
                    this.availability = "check_failed";
                    string = "Die Verbindung zum Offline-Sprachdienst wurde unterbrochen. Bitte erneut prüfen.";
                    break;
                case 12:
                    this.availability = "language_unsupported";
                    string = "Der Offline-Sprachdienst dieses Geräts unterstützt Deutsch nicht.";
                    break;
                case 13:
                    this.availability = "model_missing";
                    if (Build.VERSION.SDK_INT >= 33) {
                        string = "Die deutschen Offline-Sprachdaten fehlen. Lade sie herunter und prüfe anschließend erneut.";
                        break;
                    } else {
                        string = "Die deutschen Offline-Sprachdaten fehlen. Prüfe in den Geräteeinstellungen, ob der Sprachdienst Deutsch zum Herunterladen anbietet.";
                        break;
                    }
            }
        } else {
            string = str;
        }
        this.error = string;
        // While availability is ready the status text is kept and the message appears only as
        // error. Otherwise the message also replaces the status text, as after code 12, which
        // first makes availability language_unsupported.
        if (!isReady()) {
            String str2 = this.error;
            this.statusText = str2;
        }
        notifyStateChanged();
        ActionHandler pendingCallback = this.pendingCallback;
        this.pendingCallback = null;
        if (pendingCallback != null) {
            pendingCallback.invoke(buildStatus());
        }
    }

    public final boolean isBusy() {
        // Covers both an open microphone and the wait for the final result after stopping.
        return this.recording || this.finalizing;
    }

    public final boolean isReady() {
        return Intrinsics.areEqual(this.availability, "ready") && !this.released;
    }

    public final void start() {
        // Ignored while released, recording, finalizing or already preparing a check.
        if (!this.released && !isBusy() && !this.preparing) {
            // The new session number i is captured by the check timeout and by the support
            // handler.
            int i = this.session + 1;
            this.session = i;
            releaseRecognizer();
            this.error = null;
            this.errorCode = null;
            this.completed = false;
            AppRecognizerFactory appRecognizerFactory = this.context;
            boolean z = Build.VERSION.SDK_INT >= 31;
            if (!z) {
                // Below API 31 the check stops here at android_too_old.
                setAvailability("android_too_old", "Die Sprachsuche benötigt Android 12 oder neuer. Bibellesen und Textsuche bleiben verfügbar.");
                return;
            }
            try {
                // The repeated version test guards isOnDeviceRecognitionAvailable, which needs API
                // 31.
                if (Build.VERSION.SDK_INT < 31 || !SpeechRecognizer.isOnDeviceRecognitionAvailable(appRecognizerFactory.appContext)) {
                    setAvailability("service_missing", "Auf diesem Gerät ist kein kompatibler Offline-Sprachdienst verfügbar. Prüfe die installierten Sprachdienste und deren Updates in den Geräteeinstellungen.");
                    return;
                }
                this.recognizer = appRecognizerFactory.create();
                // Before API 33 language support cannot be queried, so the recognizer is discarded
                // and availability becomes ready without a language check.
                if (Build.VERSION.SDK_INT < 33) {
                    releaseRecognizer();
                    setAvailability("ready", "Geräteinterne Offline-Spracherkennung bereit. Die deutsche Sprachunterstützung wird beim Start geprüft.");
                    return;
                }
                // From here the check is asynchronous. preparing blocks further starts and
                // startListening, and a 15 s timeout is armed in case the support result never
                // arrives.
                this.preparing = true;
                this.availability = "checking";
                this.statusText = "Deutsche Offline-Sprachdaten werden geprüft …";
                notifyStateChanged();
                scheduleTimeout(15000L, new SpeechCheckTask(i, this, 1));
                RecognizerHandle recognizerHandle = this.recognizer;
                SupportCheckHandler supportHandler = new SupportCheckHandler(this, i);
                // The apiLevel guard throws into the catch, so a handle below 33 ends as
                // service_missing.
                if (recognizerHandle.apiLevel < 33) {
                    throw new IllegalStateException("Check failed.");
                }
                ((SpeechRecognizer) recognizerHandle.recognizer).checkRecognitionSupport((Intent) recognizerHandle.intent, new HandlerExecutor(0), new RecognitionSupportListener(supportHandler));
                return;
            } catch (Exception unused) {
                // Any failure to create or query the recognizer releases it and reports
                // service_missing.
                releaseRecognizer();
                setAvailability("service_missing", "Der geräteinterne Offline-Sprachdienst konnte nicht geöffnet werden. Bitte prüfe den Sprachdienst in den Geräteeinstellungen.");
                return;
            }
        }
    }

    public final void releaseRecognizer() {
        TimeoutTask timeoutTask = this.timeoutTask;
        if (timeoutTask != null) {
            // Releasing also disarms the pending timeout, so no timer outlives its recognizer.
            this.handler.removeCallbacks(timeoutTask);
        }
        this.timeoutTask = null;
        RecognizerHandle recognizerHandle = this.recognizer;
        // The field is cleared before cancel and destroy, and exceptions from both are swallowed.
        // Release can therefore be called repeatedly and from any failure path.
        this.recognizer = null;
        if (recognizerHandle != null) {
            try {
                ((SpeechRecognizer) recognizerHandle.recognizer).cancel();
            } catch (Exception unused) {
            }
        }
        if (recognizerHandle != null) {
            try {
                ((SpeechRecognizer) recognizerHandle.recognizer).destroy();
            } catch (Exception unused2) {
            }
        }
    }

    public final Map buildStatus() {
        // Each map holds the same 17 keys, and referenceTranscript is always empty.
        Pair[] entries = new Pair[17];
        entries[0] = new Pair("revision", Integer.valueOf(this.revision));
        entries[1] = new Pair("recording", Boolean.valueOf(this.recording));
        entries[2] = new Pair("listening", Boolean.valueOf(this.listening));
        entries[3] = new Pair("errorCode", this.errorCode);
        entries[4] = new Pair("preparing", Boolean.valueOf(this.preparing));
        entries[5] = new Pair("finalizing", Boolean.valueOf(this.finalizing));
        entries[6] = new Pair("ready", Boolean.valueOf(isReady()));
        entries[7] = new Pair("supported", Boolean.valueOf(Build.VERSION.SDK_INT >= 31));
        entries[8] = new Pair("availability", this.availability);
        entries[9] = new Pair("transcript", this.transcript);
        entries[10] = new Pair("referenceTranscript", "");
        entries[11] = new Pair("error", this.error);
        // completedId is null unless the last session completed, so a non-null value marks a new
        // result.
        entries[12] = new Pair("completedId", this.completed ? Integer.valueOf(this.completedId) : null);
        entries[13] = new Pair("canDownload", Boolean.valueOf(Intrinsics.areEqual(this.availability, "model_missing") && Build.VERSION.SDK_INT >= 33));
        entries[14] = new Pair("canRetry", Boolean.valueOf(Build.VERSION.SDK_INT >= 31 && !isReady()));
        String str = this.statusText;
        // While active, a fixed progress text overrides statusText. It shows microphone opening
        // until onReadyForSpeech sets listening, then the prompt to speak, then the recognizing
        // message while finalizing.
        if (this.recording && !this.listening) {
            str = "Mikrofon wird geöffnet …";
        } else if (this.recording) {
            str = "Jetzt sprechen";
        } else if (this.finalizing) {
            str = "Sprache wird erkannt …";
        }
        entries[15] = new Pair("status", str);
        entries[16] = new Pair("requirements", "Die geräteinterne Offline-Sprachsuche benötigt Android 12 oder neuer und eine verfügbare deutsche Offline-Spracherkennung. Für das erstmalige Laden der Sprachdaten kann Internet erforderlich sein.");
        return MapsKt.mapOf(entries);
    }

    public final void startListening() {
        // Requires a ready, non-preparing and idle controller; otherwise it throws with the
        // current status text as the message.
        if (!isReady() || this.preparing || isBusy()) {
            throw new IllegalStateException(this.statusText.toString());
        }
        int i = this.session + 1;
        this.session = i;
        releaseRecognizer();
        // The previous transcript and error are cleared so that partial results start from empty.
        this.transcript = "";
        this.completed = false;
        this.error = null;
        this.errorCode = null;
        this.listening = false;
        try {
            this.recognizer = this.context.create();
            // The listener is bound to session i. recording is set before startListening so that
            // its first events pass isCurrentSession.
            RecognitionCallback q = new RecognitionCallback(this, i);
            RecognizerHandle recognizerHandle = this.recognizer;
            ((SpeechRecognizer) recognizerHandle.recognizer).setRecognitionListener(q);
            this.recording = true;
            notifyStateChanged();
            // If the recognizer is not ready within timeoutMillis, the session fails.
            // onReadyForSpeech replaces this timeout with a 60 s limit.
            scheduleTimeout(this.timeoutMillis, new SpeechCheckTask(i, this, 0));
            RecognizerHandle recognizerHandle2 = this.recognizer;
            ((SpeechRecognizer) recognizerHandle2.recognizer).startListening((Intent) recognizerHandle2.intent);
        } catch (Exception unused) {
            // Any exception while creating or starting the recognizer ends the session through
            // fail with code 5.
            fail(null, 5);
        }
    }

    public final void setAvailability(String str, String str2) {
        this.availability = str;
        this.statusText = str2;
        this.preparing = false;
        notifyStateChanged();
    }

    public final void stopListening(ActionHandler actionHandler) {
        // With nothing running, the callback gets the current status at once. Otherwise it is
        // stored and is handed the status by onResults, fail or reset.
        if (isBusy() && this.recognizer != null) {
            // Only one stop may wait at a time; a second call throws.
            if (this.pendingCallback != null) {
                throw new IllegalStateException("Die Aufnahme wird bereits beendet.");
            }
            this.pendingCallback = actionHandler;
            // When already finalizing, the callback is only stored and waits for the result in
            // progress.
            if (this.recording) {
                this.recording = false;
                this.listening = false;
                this.finalizing = true;
                notifyStateChanged();
                // Arms a timeoutMillis limit for the final result, replacing the recording
                // timeout.
                scheduleTimeout(this.timeoutMillis, new DeferredTask(this, 0));
                try {
                    RecognizerHandle recognizerHandle = this.recognizer;
                    if (recognizerHandle != null) {
                        ((SpeechRecognizer) recognizerHandle.recognizer).stopListening();
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    // If stopping throws, fail runs with code 5 and hands the new status to the
                    // stored callback.
                    fail(null, 5);
                    return;
                }
            }
            return;
        }
        actionHandler.invoke(buildStatus());
    }

    /**
     * Cancels any pending timeout, wraps the task in a new TimeoutTask and posts it on the main
     * handler after j milliseconds. Keeping only one pending timeout is what lets the 60 s limit
     * from onReadyForSpeech cancel the 15 s start timeout.
     */
    public final void scheduleTimeout(long j, Function0 task) {
        TimeoutTask timeoutTask = this.timeoutTask;
        if (timeoutTask != null) {
            this.handler.removeCallbacks(timeoutTask);
        }
        this.timeoutTask = null;
        TimeoutTask newTask = new TimeoutTask(0, this, task);
        this.handler.postDelayed(newTask, j);
        this.timeoutTask = newTask;
    }
}
