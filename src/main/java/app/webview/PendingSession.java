/*
 * Two constructors build two unrelated jobs on the same fields, so what each Object field holds
 * depends on which constructor was used. The activity constructor connects a voice-search method
 * channel and event channel to a SpeechController. Event-stream listeners get the controller's
 * status, and startRecognition may park its reply in pendingCallback while microphone permission
 * is requested. finishPendingRequest then resets the controller and answers that parked reply. The
 * context constructor instead stores audio attributes and a routed output device:
 * onAudioDeviceChanged recomputes capabilities from them, and updateState passes changed
 * capabilities to the audio sink on its playback looper.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.wernerkolb.lupar12.tablet.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PendingSession implements core.EventStreamHandler {
    public final Context context;
    public final Handler handler;
    public final Object mediaHandler;
    public final Object deviceCallback;
    public final Object methodChannel;
    public final Object eventChannel;
    public Object lastState;
    public Object speechEngine;
    public Object pendingCallback;
    public boolean started;

    public PendingSession(final MainActivity activity, final messaging.BinaryMessenger messenger) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        this.context = activity;
        Looper mainLooper = Looper.getMainLooper();
        this.handler = new Handler(mainLooper);
        this.mediaHandler = Executors.newSingleThreadExecutor();
        Context applicationContext = activity.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        this.deviceCallback = new VerseSearcher(applicationContext);
        this.methodChannel = new messaging.MethodChannelWrapper(messenger, "lupar12/voice_search");
        this.eventChannel = new eventing.EventChannelWrapper(messenger, "lupar12/voice_search/events");
        // speechEngine holds the controller only when this constructor was used; the recognition
        // methods cast it back to SpeechController.
        SpeechController speechController = new SpeechController(new AppRecognizerFactory(activity), new DeferredTask(this, 2));
        this.speechEngine = speechController;
        ((messaging.MethodChannelWrapper) this.methodChannel).setMethodCallHandler(new ChannelHandler(this, 1));
        ((eventing.EventChannelWrapper) this.eventChannel).setStreamHandler(this);
    }

    /**
     * Anything that is not a List gives an empty list. Elements that are not Numbers, including
     * null, are dropped, and the rest are truncated through intValue, so [1, 2.7, "x", null]
     * yields [1, 2].
     */
    public static List toIntList(final Object object) {
        final Iterable<?> items = object instanceof List ? (List) object : null;
        if (items != null) {
            final ArrayList<Object> arrayList = new ArrayList<>();
            for (final Object obj : items) {
                final Number number = obj instanceof Number ? (Number) obj : null;
                final Integer val = number != null ? Integer.valueOf(number.intValue()) : null;
                if (val != null) {
                    arrayList.add(val);
                }
            }
            return arrayList;
        }
        return CollectionsKt.emptyList();
    }

    @Override
    public void onListen(final core.Callback callback) {
        // The current status is sent at once only while recognition has not started.
        this.lastState = callback;
        if (!started) {
            callback.emit(((SpeechController) this.speechEngine).buildStatus());
        }
    }

    @Override
    public void onCancel() {
        // Dropping the listener also ends any request still waiting for permission, so its reply
        // is not left unanswered.
        this.lastState = null;
        finishPendingRequest();
    }

    public void finishPendingRequest() {
        final SpeechController speechController = (SpeechController) this.speechEngine;
        // Because the reset comes first, a parked reply receives the status after the reset.
        // Clearing pendingCallback afterwards means it is answered at most once and lets
        // startRecognition accept a new request.
        speechController.reset();
        final replies.MapConsumer pending = (replies.MapConsumer) this.pendingCallback;
        if (pending != null) {
            pending.accept(speechController.buildStatus());
        }
        this.pendingCallback = null;
    }

    public void updateState(final audio.AudioCapabilities capabilities) {
        // Nothing happens unless started is set and the capabilities differ from the last ones
        // seen, so repeated identical reports are ignored.
        if (this.started && !capabilities.equals((audio.AudioCapabilities) this.lastState)) {
            this.lastState = capabilities;
            final audio.AudioSink sink = (audio.AudioSink) ((ChannelHandler) this.mediaHandler).target;
            Looper looper = Looper.myLooper();
            // The sink may only be changed on its playback looper. If the check fails, checkState
            // gets a message naming both threads, or null for a missing looper.
            boolean onPlaybackLooper = sink.playbackLooper == looper;
            StringBuilder builder = new StringBuilder("Current looper (")
                    .append(looper == null ? "null" : looper.getThread().getName())
                    .append(") is not the playback looper (");
            final Looper playbackLooper = sink.playbackLooper;
            util.Diagnostics.checkState(
                    builder.append(playbackLooper == null ? "null" : playbackLooper.getThread().getName()).append(")").toString(),
                    onPlaybackLooper);
            final audio.AudioCapabilities current = sink.capabilities;
            // The sink is updated only when it already holds capabilities and they differ from the
            // new ones.
            if (current != null && !capabilities.equals(current)) {
                sink.capabilities = capabilities;
                final common.ValueHolder listener = sink.listener;
                if (listener != null) {
                    media.BaseRenderer renderer = (audio.AudioRenderer) listener.value;
                    selection.TrackSelector selector;
                    // The renderer's listener is read under the renderer's lock, and the
                    // selector's lock is taken only after that lock is released, so the two locks
                    // are never held together.
                    synchronized (renderer.lock) {
                        selector = renderer.capabilitiesListener;
                    }
                    if (selector != null) {
                        synchronized (selector.lock) {
                            selector.parameters.getClass();
                            return;
                        }
                    }
                }
            }
        }
    }

    public void onAudioDeviceChanged(final AudioDeviceInfo audioDeviceInfo) {
        final common.ValueHolder current = (common.ValueHolder) this.speechEngine;
        common.ValueHolder routedDevice = null;
        // Objects.equals handles null on both sides, so reporting the same device again, or null
        // while none is routed, returns early without recomputing.
        if (Objects.equals(audioDeviceInfo, (current == null) ? null : (AudioDeviceInfo) current.value)) {
            return;
        }
        if (audioDeviceInfo != null) {
            routedDevice = new common.ValueHolder(audioDeviceInfo, 9);
        }
        this.speechEngine = routedDevice;
        final attributes.AudioAttributes audioAttributes = (attributes.AudioAttributes) this.pendingCallback;
        this.updateState(audio.AudioCapabilities.fromContext(this.context, audioAttributes, routedDevice));
    }

    public void startRecognition(final replies.MapConsumer callback) {
        final Activity activity = (Activity) this.context;
        final SpeechController speechController = (SpeechController) this.speechEngine;
        // Recognition may start only when the controller is ready, not busy, not started and has
        // no parked reply, so at most one permission request waits at a time; any other state
        // throws instead of queuing the call.
        if (!this.started && speechController.isReady() && !speechController.isBusy() && this.pendingCallback == null) {
            // A non-zero result means permission is not granted. The reply is then parked in
            // pendingCallback and answered later by finishPendingRequest; 330 is the request code
            // Android returns with the permission result.
            if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
                this.pendingCallback = callback;
                activity.requestPermissions(new String[] { "android.permission.RECORD_AUDIO" }, 330);
                return;
            }
            speechController.startListening();
            // Listening starts before the reply, so the reply carries the status after starting.
            callback.accept(speechController.buildStatus());
            return;
        }
        throw new IllegalStateException("Die Offline-Sprachsuche ist noch nicht bereit.");
    }

    // Watches the audio output capabilities of the device.
    public PendingSession(final Context context, final ChannelHandler sinkHandler,
            final attributes.AudioAttributes audioAttributes, final common.ValueHolder routedDevice) {
        // This constructor uses the fields differently: mediaHandler holds the sink handler,
        // pendingCallback the audio attributes and speechEngine the routed device, and
        // onAudioDeviceChanged and updateState read them back.
        this.context = context.getApplicationContext();
        this.mediaHandler = sinkHandler;
        this.pendingCallback = audioAttributes;
        this.speechEngine = routedDevice;
        String deviceInfo = util.Platform.DEVICE_INFO;
        Looper looper = Looper.myLooper();
        // Callbacks are handled on the constructing thread's looper, or on the main looper when
        // that thread has none.
        Looper handlerLooper = looper == null ? Looper.getMainLooper() : looper;
        audio.SurroundSoundObserver observer = null;
        this.handler = new Handler(handlerLooper, null);
        this.deviceCallback = new audio.DeviceCallback(this);
        this.methodChannel = new util.ReceiverCallback(this, 1);
        audio.AudioCapabilities defaults = audio.AudioCapabilities.DEFAULT;
        String manufacturer = Build.MANUFACTURER;
        Uri uri;
        // The surround-sound setting is watched only for the two manufacturers named here; on
        // every other device eventChannel stays null.
        if (!manufacturer.equals("Amazon") && !manufacturer.equals("Xiaomi")) {
            uri = null;
        } else {
            uri = Settings.Global.getUriFor("external_surround_sound_enabled");
        }
        this.eventChannel = uri != null
                ? new audio.SurroundSoundObserver(this, this.handler, this.context.getContentResolver(), uri)
                : observer;
    }
}
