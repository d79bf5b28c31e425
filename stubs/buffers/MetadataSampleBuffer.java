// Stand-in for the media playback engine's metadata input buffer: the sample a metadata decoder is
// handed along with its bytes. The ICY parser reads only the bytes, so the buffer carries nothing.
package buffers;

public class MetadataSampleBuffer {
}
