// Stand-in for the Flutter engine's platform view factory, registered under a view type.
package io.flutter.plugin.platform;

import android.content.Context;

public interface PlatformViewFactory {
    /**
     * This stub takes no view id, while Flutter's create also receives the view's integer id.
     */
    PlatformView create(Context context, Object args);
}
