// Stand-in for the Flutter engine's asset loader: Flutter assets lie under flutter_assets/ in the
// app's assets.
package assets;

public final class AssetLookup {
    public String getLookupKeyForAsset(String path) {
        return "flutter_assets/" + path;
    }
}
