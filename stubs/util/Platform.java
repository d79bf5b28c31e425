// Stand-in for a media playback engine's device description constants.
package util;

import android.os.Build;

public final class Platform {
    public static final String DEVICE_INFO = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER;
}
