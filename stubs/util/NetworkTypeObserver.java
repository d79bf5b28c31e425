// Stand-in for a media playback engine's network type observer: keeps the last type seen.
package util;

public class NetworkTypeObserver {
    public int networkType;

    public int getNetworkType() {
        return networkType;
    }
}
