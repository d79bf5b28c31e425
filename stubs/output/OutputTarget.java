// Stand-in for a media playback engine's output target.
package output;

public class OutputTarget {
}
