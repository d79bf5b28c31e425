/*
 * Immutable value for one ICY metadata entry. It holds the title and URL strings and the raw
 * metadata bytes, all stored exactly as passed, with the array kept by reference.
 */
package app.metadata;

import media.MetadataEntry;

/**
 * One ICY metadata entry: the stream title, the stream URL and the raw metadata bytes.
 */
public final class IcyStreamInfo implements MetadataEntry {
   public final String title;
   public final String url;
   public final byte[] rawMetadata;

   public IcyStreamInfo(String title, String url, byte[] rawMetadata) {
      this.title = title;
      this.url = url;
      this.rawMetadata = rawMetadata;
   }
}
