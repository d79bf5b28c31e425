// Stand-in for a media playback engine's math utilities.
package util;

public final class Bounds {
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
