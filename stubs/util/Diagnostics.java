// Stand-in for a media playback engine's logging and assertion utilities.
package util;

import android.util.Log;

public final class Diagnostics {
    public static void logError(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
