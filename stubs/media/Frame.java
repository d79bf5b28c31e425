// Stand-in for a media playback engine's Frame element, passed around by identity.
package media;

public class Frame {
}
