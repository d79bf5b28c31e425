/*
 * Creates Flutter platform views of two kinds, chosen by the constructor used. One kind is a web
 * view container of a MacWebViewPlugin, found by session id; the other is a video surface for a
 * player held by a ChannelHandler. The kind and owner fields are set right after the codec-only
 * constructor runs. create then switches on kind to read its argument either as a map or as a
 * PlatformViewMessage, and both paths return a WebViewPlatformView.
 */
package app.webview;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import codec.ArgsCodec;
import codec.DefaultArgsCodec;
import io.flutter.plugin.platform.PlatformView;
import player.PlaybackEngine;
import playerapi.PlatformViewMessage;
import playerapi.PlayerApiCodecs;
import playerapi.VideoPlayerHolder;

import java.util.Map;
import java.util.Objects;

public final class WebViewPlatformViewFactory implements io.flutter.plugin.platform.PlatformViewFactory {
    /**
     * 0 for web views and 1 for video; this decides how create reads its argument and what owner
     * holds.
     */
    public int kind;
    /**
     * Holds a MacWebViewPlugin for kind 0 and a ChannelHandler for kind 1; create casts it to
     * match.
     */
    public Object owner;
    /**
     * Holds DefaultArgsCodec.INSTANCE for web views and PlayerApiCodecs.codec() for video.
     */
    public final ArgsCodec codec;

    public WebViewPlatformViewFactory(ArgsCodec codec) {
        this.codec = codec;
    }

    public WebViewPlatformViewFactory(MacWebViewPlugin plugin) {
        this(DefaultArgsCodec.INSTANCE);
        this.kind = 0;
        this.owner = plugin;
    }

    public WebViewPlatformViewFactory(ChannelHandler handler) {
        this(PlayerApiCodecs.codec());
        this.kind = 1;
        this.owner = handler;
    }

    public final PlatformView create(Context context, Object obj) {
        switch (this.kind) {
            case 0:
                {
                    ViewGroup group = null;
                    Map map;
                    if (obj instanceof Map) {
                        map = (Map) obj;
                    } else {
                        map = null;
                    }
                    Object idValue;
                    if (map != null) {
                        idValue = map.get("id");
                    } else {
                        idValue = null;
                    }
                    Number number;
                    if (idValue instanceof Number) {
                        number = (Number) idValue;
                    } else {
                        number = null;
                    }
                    // The id may arrive as any Number and is truncated to an int, so 3.0 becomes
                    // 3. A missing or non-numeric id stays null.
                    Integer id = number != null ? Integer.valueOf(number.intValue()) : null;
                    Object session = ((MacWebViewPlugin) this.owner).webViews.get(id);
                    // Creation fails with an IllegalStateException when the lookup finds no
                    // session for the id.
                    if (session == null) {
                        throw new IllegalStateException("WebView session is missing");
                    }
                    FrameLayout container = ((WebViewSession) session).container;
                    // A view can have only one parent, so the container is detached from any
                    // earlier host before the new platform view takes it. Recreating a view for
                    // the same session therefore moves the container.
                    ViewParent parent = container.getParent();
                    if (parent instanceof ViewGroup) {
                        group = (ViewGroup) parent;
                    }
                    if (group != null) {
                        group.removeView(container);
                    }
                    return new WebViewPlatformView(container);
                }
            default:
                {
                    PlatformViewMessage message = (PlatformViewMessage) obj;
                    Objects.requireNonNull(message);
                    // The player holder is looked up by playerId in the handler's LongSparseArray.
                    VideoPlayerHolder holder = (VideoPlayerHolder) ((LongSparseArray) ((ChannelHandler) this.owner).target).get(message.playerId);
                    PlaybackEngine player = holder.player;
                    return new WebViewPlatformView(context, player);
                }
        }
    }
}
