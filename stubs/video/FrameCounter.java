// Stand-in for a media playback engine's count of pending video frames.
package video;

public class FrameCounter {
    public int pending;
}
