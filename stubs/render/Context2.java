// Stand-in for a media playback engine's render context.
package render;

public class Context2 {
}
