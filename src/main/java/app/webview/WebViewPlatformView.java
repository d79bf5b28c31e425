/*
 * Wraps one Android view as a Flutter PlatformView: either a session's web view container or a
 * SurfaceView that a PlaybackEngine renders video into. The video constructor connects the surface
 * to the engine, either directly or through a SurfaceCallbackAdapter on API level 28. For video
 * views, dispose disconnects the surface and releases it, while the container kind needs no
 * cleanup.
 */
package app.webview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import io.flutter.plugin.platform.PlatformView;
import player.PlaybackEngine;
import player.PlaybackEngineImpl;
import surfaces.SurfaceCallbackAdapter;

public final class WebViewPlatformView implements PlatformView {
   // 0: hosts a web view container, 1: hosts a video surface
   public final int kind;
   public final View view;
   private final PlaybackEngine player;

   public WebViewPlatformView(Context context, PlaybackEngine player) {
      this.kind = 1;
      this.view = new SurfaceView(context);
      this.player = player;
      int sdkInt = Build.VERSION.SDK_INT;
      // On API level 28 the holder gets a SurfaceCallbackAdapter, and the engine's output is not
      // set in this constructor.
      if (sdkInt == 28) {
         ((SurfaceView) this.view).getHolder().addCallback(new SurfaceCallbackAdapter(player, 1));
      } else {
         // At API level 25 and below, the surface is placed in the media overlay z-order.
         if (sdkInt <= 25) {
            ((SurfaceView) this.view).setZOrderMediaOverlay(true);
         }
         PlaybackEngineImpl engine = (PlaybackEngineImpl) player;
         engine.verifyPlayerThread();
         SurfaceHolder holder = ((SurfaceView) this.view).getHolder();
         engine.verifyPlayerThread();
         // A missing holder leaves the engine with no output and a size of 0 by 0.
         if (holder == null) {
            engine.verifyPlayerThread();
            engine.removeSurfaceCallbacks();
            engine.setVideoOutput(null);
            engine.notifySurfaceSizeChanged(0, 0);
         } else {
            // Earlier callbacks are removed before this holder is recorded as the engine's output
            // and componentListener is attached to it.
            engine.removeSurfaceCallbacks();
            engine.surfaceHolderIsVideoOutput = true;
            engine.surfaceHolder = holder;
            holder.addCallback(engine.componentListener);
            Surface surface = holder.getSurface();
            // The surface may not be valid yet, in which case the engine gets no output and a size
            // of 0 by 0.
            if (surface != null && surface.isValid()) {
               engine.setVideoOutput(surface);
               Rect surfaceFrame = holder.getSurfaceFrame();
               engine.notifySurfaceSizeChanged(surfaceFrame.width(), surfaceFrame.height());
            } else {
               engine.setVideoOutput(null);
               engine.notifySurfaceSizeChanged(0, 0);
            }
         }
      }
   }

   public WebViewPlatformView(FrameLayout view) {
      this.kind = 0;
      this.view = view;
      this.player = null;
   }

   private final void initialize() {
   }

   @Override
   public final void dispose() {
      // The container kind is left as it is, since the container belongs to its WebViewSession.
      switch(this.kind) {
      case 0:
         break;
      default:
         SurfaceHolder holder = ((SurfaceView)this.view).getHolder();
         PlaybackEngineImpl engine = (PlaybackEngineImpl) this.player;
         // The engine lets go of this view's holder and surface, unless a newer view took it over.
         if (engine.surfaceHolder == holder) {
            engine.verifyPlayerThread();
            engine.removeSurfaceCallbacks();
            engine.setVideoOutput(null);
            engine.notifySurfaceSizeChanged(0, 0);
         }
         // The surface is released even when another view now owns the engine's output.
         holder.getSurface().release();
         break;
      }
   }

   @Override
   public final View getView() {
      View result;
      switch(this.kind) {
      case 0:
         result = (FrameLayout)this.view;
         break;
      default:
         result = (SurfaceView)this.view;
      }

      return result;
   }
}
