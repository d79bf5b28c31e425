// Stand-in for a media playback engine's consumer of values.
package util;

public interface Sink {
    void accept(Object value);
}
