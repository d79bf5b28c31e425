// Stand-in for the media playback engine's base metadata decoder: turns one buffer of metadata
// bytes into a bundle of entries, plus the engine's locale-independent lower-casing helper.
package decoding;

import buffers.MetadataSampleBuffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import media.MetadataBundle;

public abstract class BufferMetadataDecoder {
    public abstract MetadataBundle parse(MetadataSampleBuffer inputBuffer, ByteBuffer buffer);

    public static String lowerCase(String text) {
        return text == null ? null : text.toLowerCase(Locale.ROOT);
    }
}
