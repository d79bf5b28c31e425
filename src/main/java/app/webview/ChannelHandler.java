/*
 * Bundles many small callback behaviours into one class. Each instance holds a kind code and a
 * target object, and each interface method casts that target to the type it expects. In accept,
 * getProperties, onMethodCall and onEncode the kind also picks a branch. The largest branch, kind
 * 0 of onMethodCall, routes web view channel calls by numeric id into a map of sessions held by
 * the plugin. Other kinds of onMethodCall route voice and search calls. A caller must pair each
 * kind with a target of the matching type, or the casts fail with ClassCastException.
 */
package app.webview;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

import callback.Callback;
import channel.MethodCall;
import channel.MethodCallHandler;
import channel.ReplyHandler;
import codec.Candidate;
import codec.Matcher;
import codec.Matchers;
import collect.ImmutableList;
import collect.ImmutableList2;
import collect.ImmutableListBuilder;
import connection.Connection;
import crypto.CryptoUtil;
import extractor.RecordApplier;
import extractor.Stream;
import extractor.Timing;
import func.Applier;
import media.Event;
import media.Frame;
import media.Host;
import media.Layout;
import media.Query;
import media.TrackGroupArray;
import media.Visitor;
import payload.Payload;
import render.Context2;
import render.RenderState;
import replies.MapConsumer;
import sample.SampleEntry;
import sample.SampleHolder;
import sample.SampleQueue;
import segment.Delta;
import segment.Segment;
import selection.Slice;
import selection.Source;
import selection.VolumeAdjuster;
import track.Track;
import trackgroup.TrackGroupFactory;
import util.Bounds;
import util.Sink;
import util.Timeline;
import util.ViewFilter;
import video.Holder;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

// Shared callback implementation; "kind" selects which behaviour a callback method runs.
public final class ChannelHandler implements MethodCallHandler, ViewFilter, Sink, ReplyHandler, TrackGroupFactory, Matcher, Applier, VolumeAdjuster, RecordApplier {
    /**
     * Branch selector read by the switch-based methods. Kind 0 picks the web view branch of
     * onMethodCall, 3 the sample queue branch of accept, 20 the fast commit, and 6 to 11 and 15 to
     * 17 the onEncode cases; any other value takes the default branches.
     */
    public final int kind;
    /**
     * Object that every method casts and works on; its required type depends on the method called
     * and, where it switches, on kind.
     */
    public final Object target;

    /**
     * Only payload is stored, as the target with kind 17, so onEncode later copies payload.value
     * into RenderState.mode; the other arguments are discarded.
     */
    public ChannelHandler(Context2 context, Connection connection, Payload payload, IOException error, boolean flag) {
        this.kind = 17;
        this.target = payload;
    }

    @Override
    public void reply(Object obj) {
        // The target must itself be a ChannelHandler whose own target is the Callback that
        // receives the result.
        ChannelHandler handler = (ChannelHandler) this.target;
        // Starts false so that a null reply, or a reply whose "handled" field is missing or not
        // boolean, completes the callback as not handled instead of leaving it waiting.
        boolean handled = false;
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((Callback) handler.target).complete(handled);
    }

    @Override
    public boolean matches(View view) {
        // True if the view is an instance of any listed class; an empty array or a null view gives
        // false, since isInstance(null) is false.
        Class[] classes = (Class[]) this.target;
        for (int i = 0; i < classes.length; i++) {
            if (classes[i].isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 3 -> {
                SampleQueue sample = (SampleQueue) this.target;
                SampleHolder holder = (SampleHolder) obj;
                long us = holder.timeUs;
                ImmutableList keys = holder.keys;
                // The payload is transformed with the holder's keys before it is stored, so queued
                // entries hold the transformed bytes.
                byte[] payload = CryptoUtil.transform(holder.payload, keys);
                SampleEntry entry = new SampleEntry(us, payload);
                // The entry is queued before the deadline check, so a sample that is not emitted
                // is still kept in entries.
                sample.entries.add(entry);
                long deadline = sample.deadlineUs;
                // -9223372036854775807L means no deadline is set
                if (deadline != -9223372036854775807L) {
                    long packetDeadline = holder.deadline;
                    // A packet due before the queue's deadline is stored but not emitted. With a
                    // queue deadline of 5000, a packet deadline of 4000 returns here, while 5000
                    // or 6000 reaches emit.
                    if (packetDeadline < deadline) return;
                }
                sample.emit(entry);
            }
            default -> {
                // Every kind other than 3 expects an ImmutableListBuilder target and only collects
                // the holders.
                ImmutableListBuilder options = (ImmutableListBuilder) this.target;
                options.add((SampleHolder) obj);
            }
        }
    }

    /**
     * The context argument is not stored; kind and target come straight from the caller.
     */
    public ChannelHandler(Context2 context, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public ChannelHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 18 and ignores both context and time.
     */
    public ChannelHandler(Context2 context, Object target, long time) {
        this.kind = 18;
        this.target = target;
    }

    // Returns 1 when the candidate fits the query, 0 otherwise.
    @Override
    public int match(Object other) {
        Query query = (Query) this.target;
        int match = 0;
        Candidate candidate = (Candidate) other;
        String otherName = candidate.name;
        // Three checks must all pass for a 1: the name equals the query name or its default name,
        // the candidate matches the query with the flag false, and it is available. The && chain
        // skips the later checks once one fails.
        if (otherName.equals(query.name) || otherName.equals(Matchers.defaultName(query))) {
            if (candidate.matches(query, false)) {
                if (candidate.isAvailable(query)) {
                    match = 1;
                }
            }
        }
        return match;
    }

    @Override
    public ImmutableList2 create(int i, TrackGroupArray v, int[] iArr) {
        // One Slice is built per position in the array, each getting the group index i, the
        // position and iArr at that position. iArr therefore needs at least as many entries as the
        // array has, and an empty array yields an empty list.
        TrackGroupArray retainedValue = v;
        Source old = (Source) this.target;
        ImmutableListBuilder set = ImmutableList.builder();
        int i2 = 0;
        while (i2 < retainedValue.length) {
            set.add(new Slice(i, retainedValue, i2, old, iArr[i2]));
            i2++;
        }
        return set.build();
    }

    @Override
    public void getProperties(long dump, Timeline tracks) {
        switch (this.kind) {
            // Kind 20 uses the fast commit and every other kind the normal one; both pass the
            // Holder target's payload.
            case 20 -> Timing.commitFast(dump, tracks, ((Holder) this.target).payload);
            default -> Timing.commit(dump, tracks, ((Holder) this.target).payload);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MapConsumer result) {
        switch (this.kind) {
            case 0 -> {
                final MacWebViewPlugin host = (MacWebViewPlugin) this.target;
                final LinkedHashMap<Integer, WebViewSession> sessions = host.webViews;
                Object value = call.argument("id");
                String method = call.method;
                // The id arrives as any Number and is cut to an int, so 3.7 becomes 3.
                Number number = (Number) value;
                Integer id;
                if (number != null) {
                    id = number.intValue();
                } else {
                    id = null;
                }
                // A missing id is answered with an error before any session is looked up or
                // created.
                if (id == null) {
                    result.error("webview", "Die Webansicht fehlt.", null);
                } else {
                    try {
                        if (Intrinsics.areEqual(method, "create")) {
                            // Creating over a live id throws, and the catch below turns this into
                            // an error reply with the message "Check failed.", so an existing
                            // session is never replaced.
                            if (sessions.containsKey(id)) {
                                throw new IllegalStateException("Check failed.".toString());
                            }
                            // Only an argument equal to Boolean.TRUE enables local mode; absent or
                            // other values give false, and the reply's localUrl is then an empty
                            // string.
                            boolean localGlobe = Intrinsics.areEqual(call.argument("localGlobe"), Boolean.TRUE);
                            sessions.put(id, new WebViewSession(host, id, localGlobe));
                            String localUrl = localGlobe ? "https://app-assets.example/embedded.html" : "";
                            result.success(MapsKt.mapOf(new Pair("localUrl", localUrl)));
                        } else {
                            final WebViewSession session = sessions.get(id);
                            // Calls for an unknown or already disposed id succeed with null rather
                            // than raising an error.
                            if (session == null) {
                                result.success(null);
                                return;
                            }
                            WebView webView = session.webView;
                            if (method != null) {
                                switch (method) {
                                    case "background" -> {
                                        Object argb = call.argument("argb");
                                        if (argb != null) {
                                            // The int conversion keeps the ARGB bits: 4278190080
                                            // sent as a long becomes -16777216, the same opaque
                                            // black.
                                            webView.setBackgroundColor(((Number) argb).intValue());
                                            result.success(null);
                                            return;
                                        } else {
                                            throw new IllegalArgumentException("Required value was null.");
                                        }
                                    }
                                    case "back" -> {
                                        // Navigation happens only when history allows it, but the
                                        // call succeeds either way.
                                        if (webView.canGoBack()) {
                                            webView.goBack();
                                        }
                                        result.success(null);
                                        return;
                                    }
                                    case "forward" -> {
                                        if (webView.canGoForward()) {
                                            webView.goForward();
                                        }
                                        result.success(null);
                                        return;
                                    }
                                    case "resume" -> {
                                        webView.onResume();
                                        result.success(null);
                                        return;
                                    }
                                    case "suspend" -> {
                                        // Order here is to close any custom view, ask the page to
                                        // pause every video and audio element, then pause the
                                        // WebView itself.
                                        session.hideCustomView();
                                        webView.evaluateJavascript("""
                                                document.querySelectorAll('video,audio').forEach(e=>e.pause())""", null);
                                        webView.onPause();
                                        result.success(null);
                                        return;
                                    }
                                    case "reload" -> {
                                        webView.reload();
                                        result.success(null);
                                        return;
                                    }
                                    case "stop" -> {
                                        webView.stopLoading();
                                        result.success(null);
                                        return;
                                    }
                                    case "load" -> {
                                        Object value2 = call.argument("url");
                                        String url = (String) value2;
                                        // A url that is not a String already fails at the cast
                                        // above; both failures reach the catch and become error
                                        // replies.
                                        if (value2 == null) throw new IllegalArgumentException("Required value was null.");
                                        Uri uri = Uri.parse(url);
                                        Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                                        // Only URIs accepted by the session's isAppUrl are loaded;
                                        // any other address throws and is reported through
                                        // result.error.
                                        boolean allowed = session.isAppUrl(uri);
                                        if (allowed) {
                                            webView.loadUrl(url);
                                            result.success(null);
                                            return;
                                        } else {
                                            throw new IllegalArgumentException("Unzulässige Webadresse.");
                                        }
                                    }
                                    case "evaluate" -> {
                                        Object source = call.argument("source");
                                        if (source == null) {
                                            throw new IllegalArgumentException("Required value was null.");
                                        }
                                        // No reply is sent here; JsonResultCallback answers result
                                        // once the script finishes.
                                        webView.evaluateJavascript((String) source, new JsonResultCallback(host, result));
                                        return;
                                    }
                                    case "dispose" -> {
                                        // The session is removed from the map first, so later
                                        // calls with this id get the silent null reply. It is then
                                        // marked closed, its page stops and is detached from its
                                        // container, and the WebView is destroyed. An unknown id
                                        // still succeeds.
                                        WebViewSession oldWebViewSession = sessions.remove(id);
                                        if (oldWebViewSession != null) {
                                            oldWebViewSession.closed = true;
                                            oldWebViewSession.hideCustomView();
                                            WebView oldWebView = oldWebViewSession.webView;
                                            oldWebView.stopLoading();
                                            oldWebViewSession.container.removeView(oldWebView);
                                            oldWebView.destroy();
                                        }
                                        result.success(null);
                                        return;
                                    }
                                    default -> {
                                    }
                                }
                            }
                            // Reached for a null method name and for any name not handled above.
                            result.notImplemented();
                        }
                    } catch (Exception e) {
                        // Every exception thrown inside the try is reported under the code
                        // "webview" with its message, which can be null.
                        result.error("webview", e.getMessage(), null);
                    }
                }
                return;
            }
            default -> {
                // In this branch the target is a PendingSession whose speechEngine is a
                // SpeechController and whose mediaHandler is an ExecutorService.
                PendingSession plugin = (PendingSession) this.target;
                SpeechController recorder = (SpeechController) plugin.speechEngine;
                Object arg = call.arguments;
                // Arguments that are not a Map are replaced by an empty map, so the search tasks
                // always receive a map.
                if (!(arg instanceof Map)) arg = null;
                Map arguments = (Map) arg;
                if (arguments == null) arguments = MapsKt.emptyMap();
                try {
                    String method = call.method;
                    if (method != null) {
                        switch (method) {
                            case "initialize", "prepare" -> {
                                // Both method names start the recorder and reply with its current
                                // status.
                                recorder.start();
                                result.success(recorder.buildStatus());
                                return;
                            }
                            case "start" -> {
                                // The plugin answers result itself, so nothing is replied here.
                                plugin.startRecognition(result);
                                return;
                            }
                            case "cancel" -> {
                                plugin.finishPendingRequest();
                                result.success(recorder.buildStatus());
                                return;
                            }
                            case "stop" -> {
                                // The reply is deferred to an ActionHandler of kind 2, which holds
                                // result until listening has stopped.
                                recorder.stopListening(new ActionHandler(result, 2));
                                return;
                            }
                            case "download" -> {
                                recorder.checkOfflineModel();
                                result.success(recorder.buildStatus());
                                return;
                            }
                            case "reference", "page", "search", "theme", "parallels" -> {
                                ((ExecutorService) plugin.mediaHandler).execute(new SearchTask(arguments, call, plugin, result, 0));
                                return;
                            }
                            default -> {
                            }
                        }
                    }
                    result.notImplemented();
                } catch (Exception exc) {
                    // Failures raised while dispatching are reported under the code
                    // "voice_search".
                    result.error("voice_search", exc.getMessage(), null);
                }
                return;
            }
        }
    }

    @Override
    public void onEncode(Object obj) {
        switch (this.kind) {
            // Kinds 6 to 11 hand the target to the visitor method for its type; kind 9 visits the
            // layout of the segment's source instead of the segment itself.
            case 6 -> ((Visitor) obj).visitLayout((Layout) this.target);
            case 7 -> ((Visitor) obj).visitFrame((Frame) this.target);
            case 8 -> ((Visitor) obj).visitTrack((Track) this.target);
            case 9 -> {
                Segment segment = (Segment) this.target;
                ((Visitor) obj).visitLayout(segment.source.layout);
            }
            case 10 -> ((Visitor) obj).visitEvent((Event) this.target);
            case 11 -> ((Visitor) obj).visitList((List) this.target);
            case 15 -> {
                Host host = (Host) this.target;
                ((RenderState) obj).owner = host;
            }
            case 16 -> {
                Delta delta = (Delta) this.target;
                RenderState state = (RenderState) obj;
                // Deltas add up across calls: totals of (10, 5) plus a delta of (3, -2) give (13,
                // 3).
                state.totalX += delta.dx;
                state.totalY += delta.dy;
            }
            case 17 -> {
                Payload payload = (Payload) this.target;
                RenderState state = (RenderState) obj;
                state.mode = payload.value;
            }
            default -> {
                // Other kinds leave the state unchanged.
            }
        }
    }

    // Converts a time in microseconds to a sample index, clamped to the last sample.
    @Override
    public long toSampleIndex(long timeUs) {
        Stream mediaLoader = (Stream) this.target;
        // Multiplying before dividing keeps precision. At 44100 samples per second, 500000 µs
        // gives 500000 × 44100 / 1000000 = 22050. Negative times clamp to 0, and times past the
        // end clamp to totalSamples - 1.
        long j = timeUs * mediaLoader.sampleRate / 1000000L;
        return Bounds.clamp(j, 0L, mediaLoader.totalSamples - 1L);
    }
}
