// Stand-in for a media playback engine's audio output capabilities, here those of the routed device type.
package audio;

import android.content.Context;
import android.media.AudioDeviceInfo;

public class AudioCapabilities {
    public static final AudioCapabilities DEFAULT = new AudioCapabilities(AudioDeviceInfo.TYPE_UNKNOWN);
    public final int deviceType;

    public AudioCapabilities(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Ignores context and attributes and keeps only the routed device type; the real class derives
     * supported encodings instead.
     */
    public static AudioCapabilities fromContext(Context context, attributes.AudioAttributes attributes,
            common.ValueHolder routedDevice) {
        if (routedDevice == null || routedDevice.value == null) {
            return DEFAULT;
        }
        return new AudioCapabilities(((AudioDeviceInfo) routedDevice.value).getType());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AudioCapabilities && ((AudioCapabilities) other).deviceType == deviceType;
    }

    @Override
    public int hashCode() {
        return deviceType;
    }
}
