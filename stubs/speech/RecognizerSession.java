// Stand-in for a speech recognition library's recognition session.
package speech;

public class RecognizerSession {
    public boolean started;
    public boolean finished;

    public void start() {
        started = true;
    }

    public void finish() {
        finished = true;
    }
}
