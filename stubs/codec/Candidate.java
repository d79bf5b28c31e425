// Stand-in for a media playback engine's codec candidate: its name, MIME types and availability.
package codec;

import java.util.List;

public class Candidate {
    public final String name;
    public final List<String> mimeTypes;
    public boolean available;

    public Candidate(String name, List<String> mimeTypes, boolean available) {
        this.name = name;
        this.mimeTypes = mimeTypes;
        this.available = available;
    }

    public boolean matches(media.Query query, boolean primaryOnly) {
        return primaryOnly ? mimeTypes.get(0).equals(query.mimeType) : mimeTypes.contains(query.mimeType);
    }

    public boolean isAvailable(media.Query query) {
        return available;
    }
}
