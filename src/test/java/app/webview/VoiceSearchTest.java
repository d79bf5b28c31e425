/*
 * Drives the voice search method channel and its status stream through a real MainActivity, with
 * Robolectric's speech recognizer shadow acting as the device's speech service. Every status
 * change arrives as a map on the events channel; boot listens to it, dart.streamed collects the
 * maps, and last reads the newest. A check needs initialize, then a support answer from the
 * service, then after(0) to run what the plugin posted to the main looper. start needs a finished
 * check and the microphone permission. Timeouts are tested by moving the main looper's clock
 * forward with after.
 */
package app.webview;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.speech.RecognizerIntent.EXTRA_LANGUAGE;
import static android.speech.RecognizerIntent.EXTRA_PARTIAL_RESULTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionSupport;
import android.speech.SpeechRecognizer;

import com.wernerkolb.lupar12.tablet.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

/** Issue 5: the voice search channel through MainActivity, the messenger and the device's speech service. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
    private static final String CHANNEL = "lupar12/voice_search";
    private static final String EVENTS = "lupar12/voice_search/events";
    private static final List<String> DE = List.of("de-DE");
    private static final List<String> NONE = List.of();

    private MainActivity activity;
    private Dart dart;

    @Before
    public void boot() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity);
        // Listening at once makes the stream emit its first status, revision 0, which the stream
        // test counts as the single element of dart.streamed.
        activity.messenger.listen(EVENTS);
    }

    private Dart.Reply call(String method) {
        return dart.call(CHANNEL, method, null);
    }

    private Map last() {
        // Throws IndexOutOfBoundsException when nothing has been streamed; boot's listen prevents
        // that.
        return (Map) dart.streamed.get(dart.streamed.size() - 1);
    }

    private static SpeechRecognizer recognizer() {
        // Always the most recently created recognizer, so after a new initialize, start or
        // download it is the new one, not an earlier one a test still holds.
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }

    private static ShadowSpeechRecognizer service() {
        return shadowOf(recognizer());
    }

    private static void after(long millis) {
        // Advances the main looper's clock and runs every task due by then; after(0) runs only
        // what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Each key is followed by the value the status must hold. */
    private static void assertStatus(Object status, Object... keysAndValues) {
        // Walks the arguments as key and value pairs; an odd count throws on the last key. Each
        // failure message names the key: ("ready", true) checks that status.get("ready") equals
        // true.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(String.valueOf(keysAndValues[i]), keysAndValues[i + 1], ((Map) status).get(keysAndValues[i]));
        }
    }

    /** initialize, then the service answers the support check with the three language lists. */
    private Map check(List<String> installed, List<String> supported, List<String> pending) {
        call("initialize");
        service().triggerSupportResult(new RecognitionSupport.Builder().setInstalledOnDeviceLanguages(installed)
                .setSupportedOnDeviceLanguages(supported).setPendingOnDeviceLanguages(pending).build());
        // The support answer is handled through the main looper, so the streamed status changes
        // only once that runs.
        after(0);
        return last();
    }

    private Dart.Reply record() {
        // With the permission already granted, start goes on to record without waiting for a
        // permission answer; the stop test relies on this.
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        return call("start");
    }

    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(text)));
        return bundle;
    }

    @Test
    public void initializeAnswersCheckingThenStreamsReady() {
        assertStatus(call("initialize").value, "availability", "checking", "preparing", true, "ready", false);
        SpeechRecognizer checked = recognizer();
        Object impl = ReflectionHelpers.getField(checked, "mDelegate");
        // The check runs on an on-device recognizer. The flag is private, so it is read by
        // reflection from the recognizer's delegate.
        assertTrue("on-device", ReflectionHelpers.<Boolean>getField(impl, "mOnDevice"));
        service().triggerSupportResult(new RecognitionSupport.Builder().setInstalledOnDeviceLanguages(DE).build());
        after(0);
        assertStatus(last(), "availability", "ready", "ready", true, "preparing", false, "canRetry", false);
        // The recognizer used for the check is destroyed once it has answered.
        assertTrue(shadowOf(checked).isDestroyed());
    }

    @Test
    public void checkEndsByTheServicesAnswer() {
        // "de_DE" with an underscore still counts as the German model: the third check, with no
        // German entry at all, ends language_unsupported instead.
        assertStatus(check(NONE, List.of("en-US", "de_DE"), NONE), "availability", "model_missing", "canDownload", true);
        // A pending language means a download is under way, so no second download is offered.
        assertStatus(check(NONE, DE, DE), "availability", "download_pending", "canDownload", false);
        assertStatus(check(List.of("en-US"), List.of("en-US"), NONE), "availability", "language_unsupported");

        // No answer in 15 s: check_failed; its late answer does not end the next check.
        call("initialize");
        SpeechRecognizer late = recognizer();
        // The limit is 15 000 ms from initialize: the check still runs 14 999 ms later, and 1 ms
        // more ends it.
        after(14_999);
        assertStatus(last(), "availability", "checking");
        after(1);
        assertStatus(last(), "availability", "check_failed", "preparing", false, "canRetry", true);
        call("initialize");
        // The first recognizer answers only after a new check has begun; the status stays
        // checking, so an answer from an abandoned check is ignored.
        shadowOf(late).triggerSupportResult(new RecognitionSupport.Builder().setInstalledOnDeviceLanguages(DE).build());
        after(0);
        assertStatus(last(), "availability", "checking");

        // An error answer: check_failed with the code, unless the code sets an availability of its own.
        service().triggerSupportError(SpeechRecognizer.ERROR_CLIENT);
        after(0);
        // ERROR_CLIENT has the value 5 and is reported as errorCode alongside check_failed.
        assertStatus(last(), "availability", "check_failed", "errorCode", 5, "preparing", false);
        assertTrue(service().isDestroyed());
        call("initialize");
        service().triggerSupportError(SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE);
        after(0);
        // ERROR_LANGUAGE_UNAVAILABLE, 13, leads to model_missing with a download offered, not to
        // check_failed.
        assertStatus(last(), "availability", "model_missing", "errorCode", 13, "canDownload", true);

        ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(false);
        // Without on-device recognition the reply itself says service_missing; there is no check
        // to wait for.
        assertStatus(call("initialize").value, "availability", "service_missing", "preparing", false);
    }

    @Test
    public void startAsksForTheMicrophoneAndRecordsOnceGranted() {
        check(DE, DE, NONE);
        Dart.Reply start = call("start");
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(330, asked.requestCode);
        assertEquals(List.of(RECORD_AUDIO), List.of(asked.requestedPermissions));
        // An answer under another request code, here 7, is ignored and start stays unanswered.
        activity.onRequestPermissionsResult(7, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
        assertEquals(0, start.answers);

        // The app-wide grant is set as well, as the system would after a real grant, before the
        // answer under 330 arrives.
        shadowOf(activity.getApplication()).grantPermissions(RECORD_AUDIO);
        activity.onRequestPermissionsResult(330, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
        after(0);
        // The reply comes once the grant has been handled on the main looper: recording has begun,
        // but the recognizer is not yet listening.
        assertEquals(1, start.answers);
        assertStatus(start.value, "recording", true, "listening", false, "status", "Mikrofon wird geöffnet …");
        Intent intent = service().getLastRecognizerIntent();
        assertEquals("de-DE", intent.getStringExtra(EXTRA_LANGUAGE));
        // The recognizer intent asks for de-DE and for partial results, which feed the live
        // transcript.
        assertTrue(intent.getBooleanExtra(EXTRA_PARTIAL_RESULTS, false));
        service().triggerOnReadyForSpeech(new Bundle());
        assertStatus(last(), "listening", true, "status", "Jetzt sprechen");
        call("cancel");
        // start was answered when recording began, so cancel does not answer it a second time.
        assertEquals(1, start.answers);
    }

    @Test
    public void startRefusedOrNotReady() {
        Dart.Reply early = call("start");
        // Before any check, start fails at once with code voice_search.
        assertEquals(List.of("voice_search", "Die Offline-Sprachsuche ist noch nicht bereit."), List.of(early.code, early.message));

        check(DE, DE, NONE);
        Dart.Reply start = call("start");
        activity.onRequestPermissionsResult(330, new String[] {RECORD_AUDIO}, new int[] {PERMISSION_DENIED});
        assertEquals(1, start.answers);
        // A denied microphone answers start with recording false and errorCode 9, the value of
        // ERROR_INSUFFICIENT_PERMISSIONS.
        assertStatus(start.value, "recording", false, "errorCode", 9,
                "error", "Bitte erlaube LUPAR12 den Mikrofonzugriff in den Android-Einstellungen.");
    }

    @Test
    public void stopAnswersWithTheFinalResult() {
        check(DE, DE, NONE);
        record();
        service().triggerOnReadyForSpeech(new Bundle());
        service().triggerOnPartialResults(results("Johannes drei"));
        assertStatus(last(), "transcript", "Johannes drei", "recording", true);

        Dart.Reply stop = call("stop");
        // stop stays unanswered until the final result arrives; meanwhile the status shows
        // finalizing.
        assertEquals(0, stop.answers);
        assertStatus(last(), "finalizing", true, "recording", false, "status", "Sprache wird erkannt …");
        service().triggerOnResults(results(" Johannes 3,16 "));
        assertEquals(1, stop.answers);
        // The final text is trimmed of its outer spaces, and completedId 1 marks it as the first
        // finished recording.
        assertStatus(stop.value, "completedId", 1, "transcript", "Johannes 3,16", "finalizing", false, "error", null);
    }

    @Test
    public void recordingFailsWithItsCode() {
        check(DE, DE, NONE);
        record();
        call("stop");
        service().triggerOnResults(results(""));
        // An empty final result counts as no match, errorCode 7, and completes nothing.
        assertStatus(last(), "errorCode", 7, "error", "Keine Sprache erkannt. Bitte erneut aufnehmen.", "completedId", null);

        record();
        service().triggerOnError(SpeechRecognizer.ERROR_RECOGNIZER_BUSY);
        // A recognizer error reaches the status with its own code, 8 for ERROR_RECOGNIZER_BUSY,
        // and leaves voice search ready for another try.
        assertStatus(last(), "errorCode", 8, "error", "Der Sprachdienst ist gerade belegt. Bitte erneut versuchen.",
                "recording", false, "ready", true);

        // End of speech: the final result must come within 15 s.
        record();
        service().triggerOnReadyForSpeech(new Bundle());
        service().triggerOnEndOfSpeech();
        after(14_999);
        assertStatus(last(), "finalizing", true);
        after(1);
        // After end of speech the final result must arrive within 15 000 ms; otherwise errorCode
        // 6, ERROR_SPEECH_TIMEOUT, ends finalizing.
        assertStatus(last(), "errorCode", 6, "finalizing", false);

        // Listening: 60 s from ready for speech.
        record();
        service().triggerOnReadyForSpeech(new Bundle());
        // The listening limit counts 60 000 ms from onReadyForSpeech: recording continues 1 ms
        // before it, and errorCode 6 comes at the limit.
        after(59_999);
        assertStatus(last(), "recording", true);
        after(1);
        assertStatus(last(), "errorCode", 6, "recording", false);
    }

    @Test
    public void cancelResetsAndAbortsAWaitingStop() {
        check(DE, DE, NONE);
        record();
        Dart.Reply stop = call("stop");
        Dart.Reply cancel = call("cancel");
        assertStatus(cancel.value, "recording", false, "finalizing", false, "ready", true);
        // A stop still waiting for its final result is answered by cancel with an abort error and
        // no completedId.
        assertEquals(1, stop.answers);
        assertStatus(stop.value, "error", "Aufnahme abgebrochen.", "finalizing", false, "completedId", null);
        assertTrue(service().isDestroyed());
    }

    @Test
    public void downloadAsksTheServiceForTheModel() {
        check(NONE, DE, NONE);
        assertStatus(call("download").value, "availability", "download_pending", "canDownload", false);
        SpeechRecognizer asked = recognizer();
        // The model download is requested through a new recognizer for de-DE, the language the
        // check found missing.
        assertEquals("de-DE", shadowOf(asked).getLatestModelDownloadIntent().getStringExtra(EXTRA_LANGUAGE));

        // Only while model_missing.
        call("download");
        // The status is now download_pending, not model_missing, so the second download creates no
        // recognizer.
        assertSame(asked, recognizer());
    }

    @Test
    public void streamEmitsEachRevisionAndCancellingResets() {
        assertEquals(1, dart.streamed.size());
        assertStatus(last(), "revision", 0, "availability", "unchecked");
        call("initialize");
        assertEquals(2, dart.streamed.size());
        assertStatus(last(), "revision", 1, "availability", "checking");

        activity.messenger.cancel(EVENTS);
        // Cancelling the stream sends nothing.
        assertEquals(2, dart.streamed.size());
        activity.messenger.listen(EVENTS);
        // Listening again resets the status to unchecked but keeps counting revisions, so this
        // status arrives as revision 2.
        assertStatus(last(), "revision", 2, "availability", "unchecked", "preparing", false);
        assertNull(last().get("error"));
    }
}
