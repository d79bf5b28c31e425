// Stand-in for a media playback engine's codec query: the name and MIME type looked for.
package media;

public class Query {
    public final String name;
    public final String mimeType;

    public Query(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }
}
