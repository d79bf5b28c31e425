// Stand-in for a media playback engine's render state: owner, moved distance and mode.
package render;

public class RenderState {
    public media.Host owner;
    public int totalX;
    public int totalY;
    public int mode;
}
