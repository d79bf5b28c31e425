// Stand-in for the media playback engine's metadata bundle: the entries one decoded buffer gave.
package media;

public final class MetadataBundle {
    public final MetadataEntry[] entries;

    public MetadataBundle(MetadataEntry... entries) {
        this.entries = entries;
    }
}
