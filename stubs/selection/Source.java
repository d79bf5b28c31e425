// Stand-in for a media playback engine's track selection source, passed on by identity.
package selection;

public class Source {
}
