// Stand-in for a media playback engine's internal player loop, which hands messages to a target.
package media;

public class PlayerInternals {
}
