// Stand-in for a media playback engine's codec matcher: scores a candidate.
package codec;

public interface Matcher {
    int match(Object candidate);
}
