// Stand-in for a media playback engine's audio attributes, passed on unread.
package attributes;

public class AudioAttributes {
}
