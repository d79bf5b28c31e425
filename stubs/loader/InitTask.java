// Stand-in for the Flutter engine loader's init task, its loader and the engine's JNI bridge.
package loader;

public class InitTask {
    public final Loader owner = new Loader();

    public static class Loader {
        public final Jni flutterJni = new Jni();
    }

    public static class Jni {
        public int fontManagerPrefetches;

        public void prefetchDefaultFontManager() {
            fontManagerPrefetches++;
        }
    }
}
