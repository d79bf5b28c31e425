// Stand-in for a media playback engine's position change.
package segment;

public class Delta {
    public final int dx;
    public final int dy;

    public Delta(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
