// Stand-in for the video player plugin's registered player: the engine that one playerId names.
package playerapi;

import player.PlaybackEngine;

public final class VideoPlayerHolder {
    public final PlaybackEngine player;

    public VideoPlayerHolder(PlaybackEngine player) {
        this.player = player;
    }
}
