// Stand-in for a media playback engine's track, passed around by identity.
package track;

public class Track {
}
