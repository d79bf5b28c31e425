// Stand-in for a media playback engine's track selection slice: one group of a track group array.
package selection;

public class Slice {
    public final int rendererIndex;
    public final media.TrackGroupArray groups;
    public final int groupIndex;
    public final Source source;
    public final int support;

    public Slice(int rendererIndex, media.TrackGroupArray groups, int groupIndex, Source source, int support) {
        this.rendererIndex = rendererIndex;
        this.groups = groups;
        this.groupIndex = groupIndex;
        this.source = source;
        this.support = support;
    }
}
