// Stand-in for a media playback engine's action applied to a visitor or state.
package func;

public interface Applier {
    void onEncode(Object target);
}
