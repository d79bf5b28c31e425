// Stand-in for a media playback engine's holder of one value, dispatched as a task of its kind.
package common;

public class ValueHolder {
    public final Object value;
    public final int kind;
    public int dispatched;

    public ValueHolder(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    public void dispatch() {
        dispatched++;
        if (value instanceof Runnable) {
            ((Runnable) value).run();
        }
    }
}
