// Stand-in for a Flutter engine key event callback: completed with whether the event was handled.
package callback;

public class Callback {
    public Boolean handled;
    public int completions;

    public void complete(boolean handled) {
        this.handled = handled;
        completions++;
    }
}
