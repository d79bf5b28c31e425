// Stand-in for a speech recognition library's recognizer: whether it is active, its session.
package speech;

public class Recognizer {
    public boolean active;
    public RecognizerSession session;
    public boolean released;

    public void release() {
        released = true;
        active = false;
        session = null;
    }
}
