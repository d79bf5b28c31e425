/*
 * Callback for a SpeechController's German language-support query. It accepts a reply only for the
 * current session while preparation is still running. It then sets the controller's availability
 * from the first list that contains German, checked in the order installed, pending, supported.
 * With none of them it reports that the language is unsupported.
 */
package app.webview;

import java.util.List;

/**
 * Ends the German support check of one session. Results that arrive after the check ended, or for
 * an older session, are ignored.
 */
public final class SupportCheckHandler implements LanguageSupportCallback {
    public final SpeechController owner;
    public final int session;

    public SupportCheckHandler(SpeechController owner, int session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final void onResult(List installed, List supported, List pending, Integer error) {
        SpeechController controller = this.owner;
        // The session number captured at construction must still equal the controller's, so a slow
        // reply from an earlier check cannot overwrite a newer state.
        if (this.session != controller.session || !controller.preparing) {
            return;
        }
        if (error != null) {
            // As SpeechCheckTask kind 0 does: check_failed first, which codes 10 to 13 replace.
            controller.preparing = false;
            controller.availability = "check_failed";
            controller.fail(null, error);
            return;
        }
        // Only the success path releases the recognizer here; the error path hands over to fail().
        controller.releaseRecognizer();
        // The order decides overlaps. A language that is both installed and pending counts as
        // ready.
        if (SpeechController.containsGerman(installed)) {
            controller.setAvailability("ready", "Geräteinterne Offline-Spracherkennung für Deutsch bereit.");
        } else if (SpeechController.containsGerman(pending)) {
            controller.setAvailability("download_pending", "Die deutschen Offline-Sprachdaten werden geladen. Prüfe anschließend erneut.");
        } else if (SpeechController.containsGerman(supported)) {
            controller.setAvailability("model_missing", "Die deutschen Offline-Sprachdaten fehlen. Lade sie herunter und prüfe anschließend erneut.");
        } else {
            controller.setAvailability("language_unsupported", "Der Offline-Sprachdienst dieses Geräts unterstützt Deutsch nicht.");
        }
    }
}
