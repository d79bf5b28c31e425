// Stand-in for a media playback engine's element visitor: records each element it visits.
package media;

import java.util.ArrayList;
import java.util.List;

public class Visitor {
    public final List<Object> visited = new ArrayList<>();

    public void visitLayout(Layout layout) {
        visited.add(layout);
    }

    public void visitFrame(Frame frame) {
        visited.add(frame);
    }

    public void visitTrack(track.Track track) {
        visited.add(track);
    }

    public void visitEvent(Event event) {
        visited.add(event);
    }

    public void visitList(List list) {
        visited.add(list);
    }
}
