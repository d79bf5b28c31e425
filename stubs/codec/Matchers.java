// Stand-in for a media playback engine's codec lookup: the default codec name of each MIME type.
package codec;

import java.util.HashMap;
import java.util.Map;

public final class Matchers {
    public static final Map<String, String> DEFAULT_NAMES = new HashMap<>();

    public static String defaultName(media.Query query) {
        return DEFAULT_NAMES.get(query.mimeType);
    }
}
