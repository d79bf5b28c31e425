/*
 * Drives the engine's multi-purpose task classes directly. TaskRunnable, ChannelHandler,
 * DeferredTask and ActionHandler each take a target and a kind number that selects what they do.
 * Each section builds a target, runs one kind, and checks the state that kind left behind.
 * Robolectric supplies the Android context, the shadows and the main looper, and where a kind
 * posts work the test idles the looper before asserting. Several sections share the ran list, so
 * later index checks count the entries that earlier sections added.
 */
package app.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.ImageFormat;
import android.media.AudioDeviceInfo;
import android.media.ImageReader;
import android.os.*;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.*;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import audio.*;
import bandwidth.BandwidthMeter;
import codec.*;
import collect.*;
import common.ValueHolder;
import java.util.*;
import media.*;
import messaging.QueuedTask;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import render.RenderState;
import sample.*;
import speech.*;
import util.*;

import kotlin.collections.AbstractCollection;

@RunWith(RobolectricTestRunner.class)
public class EngineTasksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the task on the test thread itself, so anything it throws reaches the caller, where
     * assertThrows can catch it.
     */
    private static void run(Object target, int kind) {
        new TaskRunnable(target, kind).run();
    }

    @Test
    public void taskRunnableKinds() throws Exception {
        // 1: one task a pass, the next pass scheduled even when the task throws.
        List<Runnable> passes = new ArrayList<>();
        List<Object> ran = new ArrayList<>();
        // The executor's scheduler is passes::add, so each pass it schedules is captured in passes
        // rather than run, and the test runs the passes one at a time.
        concurrent.SerialExecutor serial = new concurrent.SerialExecutor(passes::add);
        serial.tasks.add(() -> { ran.add("a"); throw new IllegalStateException(); });
        serial.tasks.add(() -> ran.add("b"));
        // Kind 1 runs only "a"; its exception escapes, yet a next pass is left in passes.
        assertThrows(IllegalStateException.class, () -> run(serial, 1));
        // That pass runs "b", and with the queue now empty it schedules no further pass, which the
        // empty passes list shows.
        passes.remove(0).run();
        assertEquals(List.of("a", "b"), ran);
        assertTrue(passes.isEmpty());

        // 3: type, estimate and country taken once with totals reset; type 8 keeps the totals.
        shadowOf(context.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
        BandwidthMeter meter = new BandwidthMeter(context);
        // An estimate for type 2 plus leftover sample state, so that the first run's reset and its
        // choice of estimate show in the fields.
        meter.initialEstimates.put(2, 700_000L);
        meter.sampleBytesTransferred = 5;
        meter.slidingPercentile.samples.add(1);
        NetworkTypeObserver observer = new NetworkTypeObserver();
        NetworkListenerEntry entry = new NetworkListenerEntry(observer, new bandwidth.MeterListener(meter));
        // Type 2 is taken, and the later run with type 3 changes nothing, so networkType stays 2.
        for (int type : new int[] {2, 3}) {
            observer.networkType = type;
            run(entry, 3);
        }
        assertEquals(2, meter.networkType);
        assertEquals("DE", meter.countryCode);
        // The sample carries the 5 pending bytes and the 700_000 estimate for type 2; the pending
        // count and the percentile samples are then cleared.
        assertArrayEquals(new long[] {0, 5, 700_000}, meter.lastSample);
        assertEquals(0, meter.sampleBytesTransferred);
        assertTrue(meter.slidingPercentile.samples.isEmpty());
        // With resetOnNetworkTypeChange set, the run with type 8 does replace the stored type,
        // unlike the earlier run with type 3, while the total of 9 bytes survives.
        meter.resetOnNetworkTypeChange = true;
        meter.totalBytesTransferred = 9;
        observer.networkType = 8;
        run(entry, 3);
        assertEquals(8, meter.networkType);
        assertEquals(9, meter.totalBytesTransferred);

        // 5 pauses only while registered; 4 unregisters.
        PlayerImpl player = new PlayerImpl(context, null);
        receivers.ReceiverBinding binding = new receivers.ReceiverBinding(context);
        NoisyAudioReceiver receiver = new NoisyAudioReceiver(binding, new NoisyAudioReceiver.Listener(player));
        binding.receiver = receiver;
        // Kind 5 run before the binding is marked registered leaves the player playing.
        run(receiver, 5);
        assertTrue(player.playWhenReady);
        // The receiver is registered with the framework as well as flagged, so kind 4 has a real
        // registration to undo, which the shadow's empty receiver list then shows.
        context.registerReceiver(receiver, new IntentFilter("noisy"));
        binding.registered = true;
        run(receiver, 5);
        assertFalse(player.playWhenReady);
        run(binding, 4);
        assertTrue(shadowOf((android.app.Application) context).getRegisteredReceivers().isEmpty());

        // 6: a new audio session id, posted to the live handler.
        AudioSessionHolder holder = new AudioSessionHolder(new HandlerWrapper(new Handler(Looper.getMainLooper())));
        // The session id is posted through the holder's main-looper handler, so deliveredId is
        // only set once the looper is idled.
        run(new PlayerImpl(context, holder), 6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(holder.audioSessionId), holder.deliveredId);

        // 7: delivered and marked processed, even when the target throws.
        PlayerMessage ok = new PlayerMessage((type, data) -> ran.add(data), 4, "x");
        PlayerMessage bad = new PlayerMessage((type, data) -> { throw new PlaybackException("bad"); }, 5, null);
        // Here the runnable is built from a message instead of a kind; the good target appends
        // "x", which becomes the third entry of ran after "a" and "b".
        new TaskRunnable(null, ok).run();
        // The target's PlaybackException comes back wrapped as the cause of a RuntimeException.
        Exception error = assertThrows(RuntimeException.class, () -> new TaskRunnable(null, bad).run());
        assertTrue(error.getCause() instanceof PlaybackException);
        assertEquals("x", ran.get(2));
        assertTrue(ok.processed && bad.processed);

        // 9: the audio sink timeout fires at 300 ms and resets.
        AudioRenderer renderer = new AudioRenderer();
        AudioSink sink = new AudioSink(null, new ValueHolder(renderer, 0), null);
        // pendingDurationUs is in microseconds: 299_999 is just under the 300 ms limit, while
        // 300_000 reaches it and is then set back to 0.
        sink.pendingDurationUs = 299_999;
        run(sink, 9);
        assertFalse(renderer.bufferTimeoutReached);
        sink.pendingDurationUs = 300_000;
        run(sink, 9);
        assertTrue(renderer.bufferTimeoutReached);
        assertEquals(0, sink.pendingDurationUs);

        // 11: flushes at zero, records an error below it, nothing after shutdown.
        CodecCallback codec = new CodecCallback();
        // Trace: the first run takes the count from 1 to 0 and flushes; the second takes it to -1
        // and records an IllegalStateException; after shutDown the third leaves -1 untouched.
        codec.pendingFlushCount = 1;
        run(codec, 11);
        assertEquals(1, codec.flushes);
        run(codec, 11);
        assertTrue(codec.internalException instanceof IllegalStateException);
        codec.shutDown = true;
        run(codec, 11);
        assertEquals(-1, codec.pendingFlushCount);

        // 12: pause, then stop.
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        // Both flags are cleared so that kind 12 has to send both events, which the registry
        // records in order.
        owner.pauseSent = owner.stopSent = false;
        run(owner, 12);
        assertEquals(List.of(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), owner.registry.events);
        assertTrue(owner.stopSent);

        // 19: drains in order until blocked.
        engine.TaskQueue queue = new engine.TaskQueue();
        // ran already holds "a", "b" and "x", so the marks from these tasks start at index 3.
        queue.pending.add(new QueuedTask(() -> ran.add(1)));
        queue.pending.add(new QueuedTask(() -> { ran.add(2); queue.blocker = "busy"; }));
        queue.pending.add(new QueuedTask(() -> ran.add(3)));
        // The second task sets a blocker, so the drain stops after it and the third task stays
        // pending.
        run(queue, 19);
        assertEquals(List.of(1, 2), ran.subList(3, 5));
        assertEquals(1, queue.pending.size());

        // The other kinds.
        loader.InitTask init = new loader.InitTask();
        analytics.AnalyticsCollector collector = new analytics.AnalyticsCollector();
        ValueHolder value = new ValueHolder(null, 0);
        HandlerThread thread = new HandlerThread("t");
        // The thread is started so that kind 13 has a live thread to end.
        thread.start();
        source.SourceTask task = new source.SourceTask();
        io.flutter.plugin.platform.n_2 view = new io.flutter.plugin.platform.n_2();
        video.FrameRenderer frames = new video.FrameRenderer();
        video.FrameCounter counter = new video.FrameCounter();
        // Each remaining kind runs once on its own target; all the checks follow the join.
        run(init, 2);
        run(collector, 8);
        run(value, 10);
        run(thread, 13);
        run(task, 14);
        run(view, 15);
        run(frames, 16);
        run(counter, 17);
        // The join waits up to five seconds for the thread to finish, so isAlive is checked after
        // the thread has stopped rather than while it winds down.
        thread.join(5000);
        assertEquals(1, init.owner.flutterJni.fontManagerPrefetches);
        assertEquals(List.of(1028), collector.listeners.received);
        assertTrue(collector.listeners.released);
        assertEquals(1, value.dispatched);
        assertFalse(thread.isAlive());
        assertTrue(task.completed);
        assertFalse(view.flag);
        assertEquals(1, frames.listener.done);
        assertEquals(-1, counter.pending);
    }

    @Test
    public void channelHandlerCallbackKinds() throws Exception {
        callback.Callback key = new callback.Callback();
        // A callback wrapped in two kind-0 handlers, so that reply has to reach the callback
        // through both.
        ChannelHandler reply = new ChannelHandler(new ChannelHandler(key, 0), 0);
        // Only a JSON object whose handled is the boolean true sets handled; null and the string
        // "no" clear it, and each of the three replies counts one completion.
        reply.reply(new JSONObject("{\"handled\":true}"));
        assertTrue(key.handled);
        for (Object bad : new Object[] {null, new JSONObject("{\"handled\":\"no\"}")}) {
            reply.reply(bad);
            assertFalse(key.handled);
        }
        assertEquals(3, key.completions);

        ChannelHandler filter = new ChannelHandler(new Class[] {TextView.class}, 0);
        // Button, a TextView subclass, matches, while a plain View and null do not.
        assertTrue(filter.matches(new Button(context)));
        assertFalse(filter.matches(new View(context)) || filter.matches(null));

        SampleQueue samples = new SampleQueue();
        ChannelHandler sink = new ChannelHandler(samples, 3);
        sink.accept(new SampleHolder(1, new ImmutableList(1), new byte[] {1, 2}, 0));
        // Once the deadline is 50, a sample timed 49 is stored but not emitted, and one at exactly
        // 50 is emitted; the first sample, sent before deadlineUs was set, is emitted too.
        samples.deadlineUs = 50;
        sink.accept(new SampleHolder(2, new ImmutableList(), new byte[0], 49));
        sink.accept(new SampleHolder(3, new ImmutableList(), new byte[0], 50));
        assertEquals(3, samples.entries.size());
        assertEquals(List.of(samples.entries.get(0), samples.entries.get(2)), samples.emitted);
        assertArrayEquals(new byte[] {0, 3}, samples.emitted.get(0).data);

        // The matcher accepts a candidate named as the query or as the default name for its MIME
        // type. It does so only when the candidate's flag is true and its type list holds that
        // MIME type.
        Matchers.DEFAULT_NAMES.put("audio/opus", "c2.opus");
        ChannelHandler matcher = new ChannelHandler(new Query("my.opus", "audio/opus"), 0);
        List<String> opus = List.of("audio/opus");
        assertEquals(1, matcher.match(new Candidate("my.opus", opus, true)));
        assertEquals(1, matcher.match(new Candidate("c2.opus", opus, true)));
        assertEquals(0, matcher.match(new Candidate("c2.other", opus, true)));
        assertEquals(0, matcher.match(new Candidate("c2.opus", opus, false)));
        assertEquals(0, matcher.match(new Candidate("c2.opus", List.of("audio/aac"), true)));

        selection.Source source = new selection.Source();
        // create gives one slice per track group, here two. Slice 1 carries renderer index 4,
        // group index 1 and the support value 9 found at index 1.
        List<Object> slices = new ChannelHandler(source, 0).create(4, new TrackGroupArray(2), new int[] {7, 9});
        selection.Slice slice = (selection.Slice) slices.get(1);
        assertEquals(List.of(2, 4, 1, 9, source), List.of(slices.size(), slice.rendererIndex, slice.groupIndex, slice.support, slice.source));

        Visitor visitor = new Visitor();
        Layout layout = new Layout();
        Object[] visited = {new Layout(), new Frame(), new track.Track(), new segment.Segment(new segment.Segment.Source(layout)), new Event(), List.of()};
        for (int kind = 6; kind <= 11; kind++) {
            // Kinds 6 to 11 each hand their own object to the visitor; for the segment, its
            // source's layout is handed over instead, hence the swap before comparing.
            new ChannelHandler(visited[kind - 6], kind).onEncode(visitor);
        }
        visited[3] = layout;
        assertEquals(Arrays.asList(visited), visitor.visited);
        RenderState state = new RenderState();
        Host host = new Host();
        // Trace: kind 16 adds the delta (2, 3) on each of two calls, giving totals of 4 and 6; the
        // payload sets mode 5; and state.owner ends as the host.
        new ChannelHandler(host, 15).onEncode(state);
        ChannelHandler delta = new ChannelHandler(new segment.Delta(2, 3), 16);
        delta.onEncode(state);
        delta.onEncode(state);
        new ChannelHandler(null, null, new payload.Payload(5), null, false).onEncode(state);
        new ChannelHandler(host, 12).onEncode(state);
        assertSame(host, state.owner);
        assertEquals(List.of(4, 6, 5), List.of(state.totalX, state.totalY, state.mode));

        Timeline timeline = new Timeline();
        // Both kinds append their holder's payload, but only kind 20 counts a fast commit.
        new ChannelHandler(new video.Holder("fast"), 20).getProperties(5, timeline);
        new ChannelHandler(new video.Holder("slow"), 0).getProperties(6, timeline);
        assertEquals(List.of("fast", "slow"), timeline.payloads);
        assertEquals(1, timeline.fastCommits);

        ChannelHandler index = new ChannelHandler(new extractor.Stream(48_000, 100_000), 0);
        // Microseconds to samples at 48_000 per second: 1_500_000 us gives 72_000, and 20 us gives
        // 0.96, which drops to 0. 10_000_000 us would give 480_000, but it is held to 99_999, the
        // last of the 100_000 samples.
        assertEquals(72_000, index.toSampleIndex(1_500_000));
        assertEquals(0, index.toSampleIndex(20));
        assertEquals(99_999, index.toSampleIndex(10_000_000));
    }

    @Test
    public void audioCapabilityWatcher() {
        AudioSink sink = new AudioSink(Looper.getMainLooper(), new ValueHolder(new AudioRenderer(), 0), AudioCapabilities.DEFAULT);
        // The watcher pushes new capabilities to the sink only once it is started.
        PendingSession watcher = new PendingSession(context, new ChannelHandler(sink, 0), null, null);
        AudioDeviceInfo hdmi = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build();
        AudioDeviceInfo usb = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_USB_HEADSET).build();
        watcher.onAudioDeviceChanged(hdmi);
        assertEquals(AudioCapabilities.DEFAULT, sink.capabilities);
        watcher.started = true;
        // Once started, an HDMI change still leaves DEFAULT, while a USB headset gives new
        // capabilities.
        watcher.onAudioDeviceChanged(hdmi);
        assertEquals(AudioCapabilities.DEFAULT, sink.capabilities);
        watcher.onAudioDeviceChanged(usb);
        assertEquals(new AudioCapabilities(AudioDeviceInfo.TYPE_USB_HEADSET), sink.capabilities);
        sink.capabilities = AudioCapabilities.DEFAULT;
        // Capabilities equal to those it last passed on are not pushed again, so the reset sink
        // keeps DEFAULT.
        watcher.updateState(new AudioCapabilities(AudioDeviceInfo.TYPE_USB_HEADSET));
        assertEquals(AudioCapabilities.DEFAULT, sink.capabilities);
    }

    @Test
    public void helpers() throws Exception {
        b1.g_2 detached = new b1.g_2(true, 9, 0, null);
        b1.g_2 off = new b1.g_2(false, 9, 0, "v");
        b1.g_2 low = new b1.g_2(true, 1, 5, "v");
        b1.g_2 high = new b1.g_2(true, 3, 7, "v");
        b1.g_2 early = new b1.g_2(true, 1, 2, "v");
        List<b1.g_2> items = new ArrayList<>(List.of(detached, off, low, high, early));
        // In this data, items with true and a value come first, ordered by larger second argument
        // and, on a tie, by smaller third; the item with false follows, and the one with a null
        // value comes last.
        items.sort(new SortComparator(3));
        assertEquals(List.of(high, early, low, off, detached), items);

        share.Share provider = new share.Share();
        // While no activity is set, the authority is built from this wrapper's package name.
        provider.context = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "org.example";
            }
        };
        assertEquals("org.example.flutter.share_provider", new DeferredTask(provider, 3).invoke());
        // Once an activity is set, its package is used instead of the wrapper's, giving the real
        // package name.
        provider.activity = Robolectric.buildActivity(android.app.Activity.class).get();
        assertEquals(context.getPackageName() + ".flutter.share_provider", new DeferredTask(provider, 3).invoke());

        Recognizer recognizer = new Recognizer();
        RecognizerSession session = new RecognizerSession();
        recognizer.session = session;
        // Kind 4 starts the session only while the recognizer is active.
        new DeferredTask(recognizer, 4).invoke();
        assertFalse(session.started);
        recognizer.active = true;
        new DeferredTask(recognizer, 4).invoke();
        // Kind 3 with true finishes the session but keeps the recognizer; with false it releases
        // it.
        new ActionHandler(recognizer, 3).invoke(true);
        assertTrue(session.started && session.finished && !recognizer.released);
        new ActionHandler(recognizer, 3).invoke(false);
        assertTrue(recognizer.released);
        AbstractCollection<Object> self = new AbstractCollection<>() {
            public Iterator<Object> iterator() { return Collections.emptyIterator(); }
            public int getSize() { return 0; }
        };
        // Kind 4 renders an element as text, and a collection that contains itself prints as
        // "(this Collection)", as Kotlin's collection toString does.
        assertEquals(List.of("(this Collection)", "x"), List.of(new ActionHandler(self, 4).invoke(self), new ActionHandler(self, 4).invoke("x")));

        List<String> ran = new ArrayList<>();
        for (int mode = 0; mode < 3; mode++) {
            String name = "mode" + mode;
            // Mode 1 runs at once, mode 0 posts to the main looper and runs on idle, and the mode
            // 2 task does not run here at all.
            new HandlerExecutor(mode).execute(() -> ran.add(name));
        }
        assertEquals(List.of("mode1"), ran);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("mode1", "mode0"), ran);

        // 128 is PackageManager.GET_META_DATA, and the default resolve flags are empty.
        assertEquals(128, ApiCompat.metaDataAppInfoFlags().getValue());
        assertEquals(0, ApiCompat.defaultResolveInfoFlags().getValue());
        ComponentName chosen = new ComponentName("p", "p.C");
        assertEquals(chosen, ApiCompat.getChosenComponent(new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, chosen)));
        // An extra that is a String rather than a ComponentName yields null.
        assertNull(ApiCompat.getChosenComponent(new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, "p/p.C")));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selectedItems", new ArrayList<>(List.of(chosen)));
        assertEquals(List.of(chosen), ApiCompat.getSelectedItems(bundle));
        ImageReader.Builder builder = ApiCompat.newImageReaderBuilder(640, 480);
        // Together, the three tweaks give four images and the PRIVATE format at the requested
        // width.
        ApiCompat.tryApplyLowImageQueue(builder);
        ApiCompat.tryApplyPrivateImageFormat(builder);
        ApiCompat.tryApplyCpuUsage(builder);
        ImageReader reader = builder.build();
        assertEquals(List.of(640, 4, ImageFormat.PRIVATE), List.of(reader.getWidth(), reader.getMaxImages(), reader.getImageFormat()));
        assertEquals(256L, reader.getUsage());
        View view = new View(context);
        ApiCompat.disableAutoHandwriting(view);
        assertFalse(view.isAutoHandwritingEnabled());
    }
}
