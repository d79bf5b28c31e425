// Stand-in for a media playback engine's Layout element, passed around by identity.
package media;

public class Layout {
}
