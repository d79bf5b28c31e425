// Stand-in for a media playback engine's timeline commits.
package extractor;

public final class Timing {
    public static void commit(long timeUs, util.Timeline timeline, Object payload) {
        timeline.times.add(timeUs);
        timeline.payloads.add(payload);
    }

    public static void commitFast(long timeUs, util.Timeline timeline, Object payload) {
        commit(timeUs, timeline, payload);
        timeline.fastCommits++;
    }
}
