// Stand-in for a Flutter engine queued task.
package messaging;

public class QueuedTask {
    public final Runnable runnable;

    public QueuedTask(Runnable runnable) {
        this.runnable = runnable;
    }
}
