/*
 * Runs each submitted task according to the mode fixed at construction: 0 posts it to the main
 * thread's looper, 1 runs it at once on the calling thread, and any other value drops it silently.
 */
package app.webview;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final int mode;

    public HandlerExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                new Handler(Looper.getMainLooper()).post(runnable);
                return;
            case 1:
                runnable.run();
                return;
            default:
                return;
        }
    }

    private final void discard(Runnable runnable) {
    }
}
