// Stand-in for a media playback engine's Host element, passed around by identity.
package media;

public class Host {
}
