/*
 * Builds the web view plugin and the voice search plugin in onCreate, both on the same messenger.
 * It hands the microphone permission result back to the voice search plugin's parked callback and
 * tears both plugins down in onDestroy. The two callbacks read the plugin fields set in onCreate,
 * so they rely on it having run first.
 */
package com.wernerkolb.lupar12.tablet;

import android.app.Activity;
import android.os.Bundle;

import app.webview.MacWebViewPlugin;
import app.webview.PendingSession;
import app.webview.SpeechController;
import app.webview.TaskRunnable;
import io.flutter.plugin.platform.PlatformViewRegistryImpl;
import messaging.BinaryMessenger;
import replies.MapConsumer;

import java.util.concurrent.ExecutorService;

/**
 * The start: the Flutter engine hands the activity its messenger and platform view registry, and
 * the activity creates the web view plugin and the voice search plugin with them.
 */
public class MainActivity extends Activity {
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final PlatformViewRegistryImpl platformViewRegistry = new PlatformViewRegistryImpl();
    public MacWebViewPlugin webViewPlugin;
    public PendingSession voiceSearchPlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewPlugin = new MacWebViewPlugin(this, messenger, platformViewRegistry);
        voiceSearchPlugin = new PendingSession(this, messenger);
    }

    /** Answers the microphone request (code 330) that PendingSession.startRecognition parked a start for. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parked callback is read before the request code is checked, so an unrelated result
        // leaves it in place.
        MapConsumer pending = (MapConsumer) voiceSearchPlugin.pendingCallback;
        if (requestCode != 330 || pending == null) {
            return;
        }
        // Cleared before answering, so a repeated result for code 330 finds null and returns
        // without a second reply.
        voiceSearchPlugin.pendingCallback = null;
        SpeechController controller = (SpeechController) voiceSearchPlugin.speechEngine;
        // 0 is PERMISSION_GRANTED; a refusal fails with the controller's own microphone message.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            try {
                controller.startListening();
            } catch (IllegalStateException e) {
                // A failed start sends only this error and returns, so no status map follows it.
                pending.error("voice_search", e.getMessage(), null);
                return;
            }
        } else {
            controller.fail(null, 9);
        }
        // Both the granted path and the refused path end here, so the caller always gets the
        // controller's current status.
        pending.accept(controller.buildStatus());
    }

    @Override
    protected void onDestroy() {
        webViewPlugin.close();
        SpeechController controller = (SpeechController) voiceSearchPlugin.speechEngine;
        controller.released = true;
        controller.releaseRecognizer();
        ExecutorService executor = (ExecutorService) voiceSearchPlugin.mediaHandler;
        // shutdown still runs tasks already queued, so this final task executes while any later
        // submission is refused.
        executor.execute(new TaskRunnable(voiceSearchPlugin, 0));
        executor.shutdown();
        super.onDestroy();
    }
}
