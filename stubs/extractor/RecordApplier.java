// Stand-in for a media playback engine's commit of a record at a time into a timeline.
package extractor;

public interface RecordApplier {
    void getProperties(long timeUs, util.Timeline timeline);
}
