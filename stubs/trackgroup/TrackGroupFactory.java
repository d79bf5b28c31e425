// Stand-in for a media playback engine's factory of track selection slices.
package trackgroup;

public interface TrackGroupFactory {
    collect.ImmutableList2 create(int rendererIndex, media.TrackGroupArray groups, int[] support);
}
