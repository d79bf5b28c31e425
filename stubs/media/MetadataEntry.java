// Stand-in for the media playback engine's metadata entry: one decoded item of a metadata bundle.
package media;

public interface MetadataEntry {
}
