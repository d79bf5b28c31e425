// Stand-in for the Flutter engine's injector, which hands out the engine's asset loader.
package injection;

import assets.AssetLookup;

public final class AppInjector {
    private static final AppInjector INSTANCE = new AppInjector();
    public final Object loader = new AssetLookup();

    public static AppInjector instance() {
        return INSTANCE;
    }
}
