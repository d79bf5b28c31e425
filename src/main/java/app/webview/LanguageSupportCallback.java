/*
 * Single-method callback that reports the speech service's installed, supported and pending
 * language lists, or an error code.
 */
package app.webview;

import java.util.List;

/**
 * Receives the speech service's language support: the three lists on success, or only the error
 * code.
 */
public interface LanguageSupportCallback {
    void onResult(List installed, List supported, List pending, Integer error);
}
