// Stand-in for a media playback engine's ASCII text utilities.
package text;

import java.util.Locale;

public final class Ascii {
    public static String toUpperCase(String text) {
        return text.toUpperCase(Locale.ROOT);
    }
}
