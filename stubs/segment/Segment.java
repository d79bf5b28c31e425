// Stand-in for a media playback engine's segment and the source it comes from.
package segment;

public class Segment {
    public final Source source;

    public static class Source {
        public final media.Layout layout;

        public Source(media.Layout layout) {
            this.layout = layout;
        }
    }

    public Segment(Source source) {
        this.source = source;
    }
}
