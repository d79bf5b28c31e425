/*
 * Delayed check on a SpeechController that is tied to the session number captured when the task
 * was created. Kind 0 fails a busy controller with code 5 and sets availability to check_failed.
 * Any other kind advances the session counter, releases the recognizer and sets check_failed with
 * a message.
 */
package app.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SpeechCheckTask implements Function0 {
	public final int kind;
	public final int expectedSession;
	public final SpeechController recognizer;

	/**
	 * The first argument is the session number and the last is the kind.
	 */
	public SpeechCheckTask(int i, SpeechController recognizer, int kind) {
		this.kind = kind;
		this.expectedSession = i;
		this.recognizer = recognizer;
	}

	@Override
	public final Object invoke() {
		int i = this.kind;
		Object unit = Unit.INSTANCE;
		SpeechController speechRecognizer = this.recognizer;
		// each branch only acts if no newer session has started meanwhile
		switch (i) {
			case 0:
				int expected = this.expectedSession;
				int current = speechRecognizer.session;
				if (expected == current && speechRecognizer.isBusy()) {
					speechRecognizer.availability = "check_failed";
					speechRecognizer.fail("Der Offline-Sprachdienst hat die Aufnahme nicht gestartet. Bitte prüfe den Sprachdienst erneut.", 5);
				}
				return unit;
			default:
				int pending = this.expectedSession;
				if (pending == speechRecognizer.session) {
					// Raising the counter makes every other task created for this session find a
					// mismatch and do nothing.
					speechRecognizer.session = speechRecognizer.session + 1;
					speechRecognizer.releaseRecognizer();
					speechRecognizer.setAvailability("check_failed", "Der Sprachdienst antwortet nicht. Bitte erneut prüfen.");
				}
				return unit;
		}
	}
}
