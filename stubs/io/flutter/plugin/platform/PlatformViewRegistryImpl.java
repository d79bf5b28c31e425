// Stand-in for the Flutter engine's platform view registry: keeps the view factories by view type
// and, when the Dart side asks for a view, creates it and shows it in the activity.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistryImpl {
    public final Map viewFactories = new HashMap();

    /**
     * This stub creates and shows the view itself, while Flutter's registry only stores factories.
     */
    public PlatformView createView(Activity activity, String viewType, Object args) {
        PlatformView view = ((PlatformViewFactory) viewFactories.get(viewType)).create(activity, args);
        activity.addContentView(view.getView(), new ViewGroup.LayoutParams(-1, -1));
        return view;
    }
}
