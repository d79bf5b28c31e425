/*
 * Checks that the video platform view connects a SurfaceView's holder to the playback engine of
 * the player it is created for. SurfaceShadow gives every SurfaceView its own Holder, and that
 * holder's surface stays null until a test sets one. A test can then play the arrival of a real
 * surface by calling the registered callbacks itself. Both views in a test share the single engine
 * field, so the engine's state shows which view owns it.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.LongSparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import player.PlaybackEngineImpl;
import playerapi.PlatformViewMessage;
import playerapi.VideoPlayerHolder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlatformViewTest.SurfaceShadow.class)
public class VideoPlatformViewTest {
    /** A holder whose surface appears when the test says so, as a real SurfaceView's does. */
    public static class Holder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Null until a test assigns it; getSurface and getSurfaceFrame both follow it.
         */
        Surface surface;

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            // An empty Rect while there is no surface, so the engine reads a size of 0 by 0. Once
            // a surface is set, a fixed 640 by 360 frame, which the output test expects as the
            // engine's width and height.
            return surface == null ? new Rect() : new Rect(0, 0, 640, 360);
        }
    }

    @Implements(SurfaceView.class)
    public static class SurfaceShadow extends ShadowSurfaceView {
        /**
         * One holder per shadow, and Robolectric makes one shadow per SurfaceView, so two views
         * never share a holder.
         */
        final Holder holder = new Holder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private final PlaybackEngineImpl engine = new PlaybackEngineImpl();

    private PlatformView create(long playerId) {
        // Only id 7 is registered, and every call builds a fresh map and factory over the same
        // engine.
        LongSparseArray<VideoPlayerHolder> players = new LongSparseArray<>();
        players.put(7L, new VideoPlayerHolder(engine));
        return new WebViewPlatformViewFactory(new ChannelHandler(players, 0))
                .create(RuntimeEnvironment.getApplication(), new PlatformViewMessage(playerId));
    }

    private static Holder holder(PlatformView view) {
        return (Holder) ((SurfaceView) view.getView()).getHolder();
    }

    @Test
    public void engineFollowsTheNewViewsHolder() {
        Holder first = holder(create(7L));
        Holder second = holder(create(7L));
        // Creating a second view for the same player moves the engine to the new holder and takes
        // its listener off the old one.
        assertSame(second, engine.surfaceHolder);
        assertTrue(engine.surfaceHolderIsVideoOutput);
        assertTrue(second.getCallbacks().contains(engine.componentListener));
        assertFalse(first.getCallbacks().contains(engine.componentListener));
    }

    @Test
    public void outputEmptyUntilSurfaceExistsAndDisposeReleasesIt() {
        PlatformView view = create(7L);
        assertNull(engine.videoOutput);
        assertEquals(0, engine.surfaceWidth + engine.surfaceHeight);
        Holder holder = holder(view);
        holder.surface = new Surface(new SurfaceTexture(0));
        // Iterates a copy, so a callback that adds or removes holder callbacks cannot break the
        // loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        assertSame(holder.surface, engine.videoOutput);
        assertEquals(640, engine.surfaceWidth);
        assertEquals(360, engine.surfaceHeight);
        view.dispose();
        // dispose releases the surface and detaches the engine, so its output and size return to
        // the empty state from before.
        assertFalse(holder.surface.isValid());
        assertNull(engine.surfaceHolder);
        assertFalse(holder.getCallbacks().contains(engine.componentListener));
        assertNull(engine.videoOutput);
        assertEquals(0, engine.surfaceWidth + engine.surfaceHeight);
    }

    @Test
    public void unknownPlayerIdFails() {
        // Id 8 is not in the map, so the factory finds no holder and fails with a
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> create(8L));
    }
}
