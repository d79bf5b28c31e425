// Stand-in for a media playback engine's audio device callback, which reports to its owner.
package audio;

public class DeviceCallback {
    public final Object owner;

    public DeviceCallback(Object owner) {
        this.owner = owner;
    }
}
