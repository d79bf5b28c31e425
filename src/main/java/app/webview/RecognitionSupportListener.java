/*
 * Adapts the platform's recognition-support callback to the single onResult method of
 * LanguageSupportCallback. Success passes the installed, supported and pending on-device language
 * lists with a null error. Failure passes three null lists with the boxed error code, so receivers
 * tell the two cases apart by which arguments are null.
 */
package app.webview;

import android.speech.RecognitionSupport;
import android.speech.RecognitionSupportCallback;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class RecognitionSupportListener implements RecognitionSupportCallback {
    public final LanguageSupportCallback callback;

    public RecognitionSupportListener(LanguageSupportCallback callback) {
        this.callback = callback;
    }

    public final void onSupportResult(RecognitionSupport support) {
        Intrinsics.checkNotNullParameter(support, "support");
        List<String> installedOnDeviceLanguages = support.getInstalledOnDeviceLanguages();
        List<String> supportedOnDeviceLanguages = support.getSupportedOnDeviceLanguages();
        List<String> pendingOnDeviceLanguages = support.getPendingOnDeviceLanguages();
        this.callback.onResult(installedOnDeviceLanguages, supportedOnDeviceLanguages, pendingOnDeviceLanguages, null);
    }

    public final void onError(int error) {
        Integer errorCode = error;
        this.callback.onResult(null, null, null, errorCode);
    }
}
