// Stand-in for a media playback engine's sample queue: stored entries, a deadline, emitted entries.
package sample;

import java.util.ArrayList;
import java.util.List;

public class SampleQueue {
    public final List<SampleEntry> entries = new ArrayList<>();
    public final List<SampleEntry> emitted = new ArrayList<>();
    public long deadlineUs = -9223372036854775807L;

    public void emit(SampleEntry entry) {
        emitted.add(entry);
    }
}
