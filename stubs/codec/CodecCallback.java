// Stand-in for a media playback engine's asynchronous codec callback: pending flushes and errors.
package codec;

public class CodecCallback {
    public final Object lock = new Object();
    public boolean shutDown;
    public long pendingFlushCount;
    public IllegalStateException internalException;
    public int flushes;

    public void flushInternal() {
        flushes++;
    }
}
