/*
 * Feeds ICY metadata strings through the parser and checks the title, URL and raw bytes of the
 * single entry it returns. The cases cover Latin-1 bytes, text with no pairs, and a title that
 * holds a quote followed by a semicolon.
 */
package app.metadata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import buffers.MetadataSampleBuffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class IcyMetadataParserTest {
    /**
     * Every case also checks that the entry keeps the exact input bytes, whatever charset encoded
     * them.
     */
    private static IcyStreamInfo parse(String text, Charset charset) {
        byte[] bytes = text.getBytes(charset);
        IcyStreamInfo info = (IcyStreamInfo) new IcyMetadataParser()
                .parse(new MetadataSampleBuffer(), ByteBuffer.wrap(bytes)).entries[0];
        assertArrayEquals(bytes, info.rawMetadata);
        return info;
    }

    @Test
    public void parsesTitleUrlAndRawBytes() {
        IcyStreamInfo info = parse("StreamTitle='A - B';StreamUrl='http://x';", StandardCharsets.UTF_8);
        assertEquals("A - B", info.title);
        assertEquals("http://x", info.url);
    }

    @Test
    public void latin1FallbackNoPairsAndQuoteSemicolonCut() {
        assertEquals("Caf\u00e9 \u00e0", parse("StreamTitle='Caf\u00e9 \u00e0';", StandardCharsets.ISO_8859_1).title);
        IcyStreamInfo none = parse("no pairs here", StandardCharsets.UTF_8);
        assertNull(none.title);
        assertNull(none.url);
        // The title stops at the first quote followed by a semicolon, so the rest, starting
        // n'Roll', yields no URL.
        IcyStreamInfo cut = parse("StreamTitle='Rock';n'Roll';StreamUrl='u';", StandardCharsets.UTF_8);
        assertEquals("Rock", cut.title);
        assertNull(cut.url);
    }
}
