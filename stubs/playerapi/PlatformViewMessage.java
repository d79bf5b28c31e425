// Stand-in for the video player plugin's platform view creation message: which player to show.
package playerapi;

public final class PlatformViewMessage {
    public final long playerId;

    public PlatformViewMessage(long playerId) {
        this.playerId = playerId;
    }
}
