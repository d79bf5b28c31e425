/*
 * Each static method makes one direct call into a newer platform API and returns the result or
 * applies it to its argument, with no checks of its own. The ImageReader helpers work as a group:
 * newImageReaderBuilder creates the builder, and the other helpers set usage, queue size (4 or 7
 * images) or the private format on that same builder before it is built; when two helpers set the
 * same property, the later call wins.
 */
package app.webview;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.ArrayList;

// Static wrappers around newer Android APIs.
public abstract class ApiCompat {

    /** Does nothing. */
    public static void noOp() {
    }

    /**
     * Registers at the default priority, so callbacks registered with a higher priority receive
     * back events first.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static PackageManager.ApplicationInfoFlags metaDataAppInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        // Zero sets no flags, so resolution uses the platform's default matching.
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static Object getChosenComponent(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
    }

    public static ArrayList getSelectedItems(Bundle bundle) {
        // Uses the type-checked overload to read the parcelable list stored under the key
        // selectedItems.
        return bundle.getParcelableArrayList("selectedItems", Parcelable.class);
    }

    public static ImageReader.Builder newImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static void tryApplyCpuUsage(ImageReader.Builder builder) {
        // 256 = GPU sampled image usage.
        builder.setUsage(256L);
    }

    public static void tryApplyLowImageQueue(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }

    public static void applyMaxImagesSeven(ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }

    public static void tryApplyPrivateImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    /**
     * Blocks the calling thread with no timeout until the fence signals.
     */
    public static void awaitFence(SyncFence fence) {
        fence.awaitForever();
    }

    public static void showSurface(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }
}
