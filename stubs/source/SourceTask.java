// Stand-in for a media playback engine's media source task.
package source;

public class SourceTask {
    public boolean completed;

    public void complete() {
        completed = true;
    }
}
