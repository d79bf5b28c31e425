/*
 * Turns a raw ICY in-stream metadata block into a MetadataBundle holding one IcyStreamInfo. The
 * bytes are decoded as UTF-8, falling back to Latin-1, and then scanned with metadataPattern for
 * key='value'; pairs, of which only StreamTitle and StreamUrl are kept. The buffer is rewound
 * after every decode attempt, so the raw bytes copied into the entry are the whole block. If no
 * text could be decoded, the entry carries only those bytes.
 */
package app.metadata;

import buffers.MetadataSampleBuffer;
import decoding.BufferMetadataDecoder;
import media.MetadataBundle;
import media.MetadataEntry;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class IcyMetadataParser extends BufferMetadataDecoder {
   /**
    * Flag 32 is Pattern.DOTALL, so keys and values may span line breaks. Both groups are lazy: in
    * StreamTitle='A';StreamUrl=''; the first find yields key StreamTitle with value A, and the
    * next yields StreamUrl with an empty value. A value containing '; is cut short at that point.
    */
   public static final Pattern metadataPattern = Pattern.compile("(.+?)='(.*?)';", 32);
   /**
    * CharsetDecoder keeps state between calls, so every decode below is followed by reset, and
    * concurrent calls on one parser would share these decoders.
    */
   public final CharsetDecoder utf8Decoder = StandardCharsets.UTF_8.newDecoder();
   public final CharsetDecoder latin1Decoder = StandardCharsets.ISO_8859_1.newDecoder();

   @Override
   public final MetadataBundle parse(MetadataSampleBuffer inputBuffer, ByteBuffer buffer) {
      String text;
      try {
         // The default decoder reports malformed input by throwing, which is what sends invalid
         // UTF-8 to the Latin-1 branch; decoding moves the buffer position up to its limit.
         text = this.utf8Decoder.decode(buffer).toString();
      } catch (CharacterCodingException e) {
         this.utf8Decoder.reset();
         ((Buffer) buffer).rewind();
         // Fall back to Latin-1 when the metadata is not valid UTF-8.
         try {
            text = this.latin1Decoder.decode(buffer).toString();
         } catch (CharacterCodingException e1) {
            text = null;
         } finally {
            this.latin1Decoder.reset();
            ((Buffer) buffer).rewind();
         }
      } finally {
         // This runs on both paths, so the buffer is back at position zero before its bytes are
         // copied below.
         this.utf8Decoder.reset();
         ((Buffer) buffer).rewind();
      }

      byte[] rawMetadata = new byte[buffer.limit()];
      buffer.get(rawMetadata);
      MetadataEntry[] entries;
      // Without text the scan is skipped, and the entry gets a null title and a null URL.
      if (text == null) {
         entries = new MetadataEntry[]{new IcyStreamInfo(null, null, rawMetadata)};
         return new MetadataBundle(entries);
      } else {
         String title = null;
         String url = null;
         Matcher matcher = metadataPattern.matcher(text);

         // Each search resumes where the last match ended. A later duplicate key overwrites an
         // earlier one, and keys other than the two below are ignored.
         for (int index = 0; matcher.find(index); index = matcher.end()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            if (key != null) {
               switch (BufferMetadataDecoder.lowerCase(key)) {
               case "streamurl":
                  url = value;
                  break;
               case "streamtitle":
                  title = value;
                  break;
               }
            }
         }

         entries = new MetadataEntry[]{new IcyStreamInfo(title, url, rawMetadata)};
         return new MetadataBundle(entries);
      }
   }
}
