// Stand-in for a media playback engine's Event element, passed around by identity.
package media;

public class Event {
}
