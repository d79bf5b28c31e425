/*
 * One Runnable carries many small unrelated jobs: taskId picks a branch in run, and each branch
 * casts target to the type it expects. The two-argument constructor must therefore get a matching
 * pair, or run throws ClassCastException. The PlayerMessage constructor always selects branch 7
 * and does not keep its first argument. Ids without their own case, including negative ones, fall
 * to the default branch, which treats target as a task queue. Branch 1 creates further instances
 * of itself to keep draining a serial executor.
 */
package app.webview;

import media.PlayerMessage;

import android.content.Context;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int taskId;

    public TaskRunnable(media.PlayerInternals internals, PlayerMessage target) {
        this.taskId = 7;
        this.target = target;
    }

    public TaskRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                ((VerseSearcher) ((PendingSession) this.target).deviceCallback).close();
                return;
            case 1:
                {
                    concurrent.SerialExecutor serialExecutor = (concurrent.SerialExecutor) this.target;
                    Executor executor = serialExecutor.executor;
                    ConcurrentLinkedQueue tasks = serialExecutor.tasks;
                    AtomicBoolean running = serialExecutor.running;
                    // Only the thread that wins compareAndSet runs a task. A concurrent call
                    // returns at once, and the winner's finally block reschedules any work left
                    // behind.
                    if (running.compareAndSet(false, true)) {
                        try {
                            // Each pass runs one task, so three queued tasks take three separate
                            // submissions to the underlying executor.
                            Runnable runnable = (Runnable) tasks.poll();
                            if (runnable != null) {
                                runnable.run();
                            }
                        } finally {
                            // This runs even if the task throws, so the flag is always released
                            // and the queue keeps draining after a failure.
                            running.set(false);
                            if (!tasks.isEmpty()) {
                                executor.execute(new TaskRunnable(serialExecutor, 1));
                            }
                        }
                    }
                    return;
                }
            case 2:
                ((loader.InitTask) this.target).owner.flutterJni.prefetchDefaultFontManager();
                return;
            case 3:
                {
                    util.NetworkListenerEntry entry = (util.NetworkListenerEntry) this.target;
                    bandwidth.MeterListener listener = (bandwidth.MeterListener) entry.listenerRef.get();
                    if (listener != null) {
                        int networkType = entry.observer.getNetworkType();
                        bandwidth.BandwidthMeter meter = listener.meter;
                        synchronized (meter) {
                            int previousType = meter.networkType;
                            // The meter reacts only when it has no type yet or is set to reset on
                            // type changes, and then only if the type changed or no country is
                            // known yet.
                            if ((previousType == 0 || meter.resetOnNetworkTypeChange)
                                    && (previousType != networkType || meter.countryCode == null)) {
                                // The new type is stored even for types 0, 1 and 8, which skip the
                                // estimate reset below.
                                meter.networkType = networkType;
                                if (networkType != 1 && networkType != 0 && networkType != 8) {
                                    if (meter.countryCode == null) {
                                        Context context = meter.context;
                                        String deviceInfo = util.Platform.DEVICE_INFO;
                                        String countryCode;
                                        TelephonyManager telephonyManager;
                                        String networkCountryIso;
                                        // The country comes from the telephony network country and
                                        // is upper-cased. When the context or service is missing
                                        // or the value is empty, the default locale's country is
                                        // used instead.
                                        if (context != null
                                                && (telephonyManager = (TelephonyManager) context.getSystemService("phone"))
                                                != null
                                                && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                            countryCode = text.Ascii.toUpperCase(networkCountryIso);
                                        } else {
                                            countryCode = text.Ascii.toUpperCase(Locale.getDefault().getCountry());
                                        }
                                        meter.countryCode = countryCode;
                                    }
                                    // The estimate is replaced with the initial value for the new
                                    // type before the sample is reported, so the report carries
                                    // the new estimate.
                                    meter.bitrateEstimate = meter.initialBitrateEstimate(networkType);
                                    meter.clock.getClass();
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    // Elapsed time counts only while streams are open, otherwise
                                    // 0, and is narrowed to int; for example, 1500 ms since the
                                    // sample began is reported as 1500.
                                    meter.notifyBandwidthSample(
                                            meter.streamCount > 0 ? (int) (elapsedRealtime - meter.sampleStartTimeMs) : 0,
                                            meter.sampleBytesTransferred,
                                            meter.bitrateEstimate);
                                    // All counters and the sliding percentile restart from this
                                    // moment, so earlier samples no longer weigh on later
                                    // estimates.
                                    meter.sampleStartTimeMs = elapsedRealtime;
                                    meter.sampleBytesTransferred = 0L;
                                    meter.totalBytesTransferred = 0L;
                                    meter.totalElapsedTimeMs = 0L;
                                    bandwidth.SlidingPercentile percentile = meter.slidingPercentile;
                                    percentile.samples.clear();
                                    percentile.sortOrder = -1;
                                    percentile.nextSampleIndex = 0;
                                    percentile.totalWeight = 0;
                                }
                            }
                        }
                    }
                    return;
                }
            case 4:
                {
                    receivers.ReceiverBinding binding = (receivers.ReceiverBinding) this.target;
                    ((Context) binding.context).unregisterReceiver((media.NoisyAudioReceiver) binding.receiver);
                    return;
                }
            case 5:
                {
                    media.NoisyAudioReceiver quickControlsReceiver = (media.NoisyAudioReceiver) this.target;
                    // The player is changed only while the owning receiver is still registered, so
                    // running this after unregistering has no effect.
                    if (quickControlsReceiver.owner.registered) {
                        quickControlsReceiver.listener.player.updatePlayWhenReady(3, false);
                    }
                    return;
                }
            case 6:
                {
                    media.PlayerImpl player = (media.PlayerImpl) this.target;
                    util.AudioSessionHolder holder = player.audioSession;
                    Context context = player.context;
                    String deviceInfo = util.Platform.DEVICE_INFO;
                    Integer audioSessionId = (Integer) (holder.audioSessionId = system.AudioManagers.get(context).generateAudioSessionId());
                    util.AudioSessionUpdate update = new util.AudioSessionUpdate(holder, audioSessionId, 0);
                    util.HandlerWrapper wrapper = (util.HandlerWrapper) holder.handler;
                    // The update is posted only while the handler's thread is alive; otherwise the
                    // new id stays stored but no update is sent.
                    if (wrapper.handler.getLooper().getThread().isAlive()) {
                        wrapper.post(update);
                    }
                    return;
                }
            case 7:
                {
                    PlayerMessage message = (PlayerMessage) this.target;
                    try {
                        if (false) {
                            throw (media.PlaybackException) null;
                        }
                        // Synchronizes on the message before delivering it.
                        synchronized (message) {}
                        try {
                            // markAsProcessed sits in the finally block, so the message is marked
                            // even when the handler throws.
                            message.target.handleMessage(message.type, message.payload);
                        } finally {
                            message.markAsProcessed(true);
                        }
                        return;
                    } catch (media.PlaybackException e) {
                        util.Diagnostics.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                        throw new RuntimeException(e);
                    }
                }
            case 8:
                {
                    analytics.AnalyticsCollector collector = (analytics.AnalyticsCollector) this.target;
                    // The event is sent before the listener set is released, so listeners still
                    // receive it.
                    collector.sendEvent(collector.currentEventTime(), 1028, new analytics.ListenerEvent(8));
                    collector.listeners.release();
                    return;
                }
            case 9:
                {
                    audio.AudioSink sink = (audio.AudioSink) this.target;
                    // Once the pending duration reaches 300000, the renderer is flagged and the
                    // count restarts at 0; below that, nothing changes.
                    if (sink.pendingDurationUs >= 300000L) {
                        ((audio.AudioRenderer) sink.listener.value).bufferTimeoutReached = true;
                        sink.pendingDurationUs = 0L;
                    }
                    return;
                }
            case 10:
                ((common.ValueHolder) this.target).dispatch();
                return;
            case 11:
                {
                    codec.CodecCallback callback = (codec.CodecCallback) this.target;
                    Object lock = callback.lock;
                    synchronized (lock) {
                        if (!callback.shutDown) {
                            // The count is decremented under the lock and ignored after shutdown.
                            // Going from 2 to 1 does nothing, from 1 to 0 triggers the flush, and
                            // from 0 to -1 records an IllegalStateException instead of flushing.
                            long pendingFlushCount = callback.pendingFlushCount -= 1L;
                            if (pendingFlushCount <= 0L) {
                                if (pendingFlushCount < 0L) {
                                    IllegalStateException exception = new IllegalStateException();
                                    // This is the same monitor already held, and Java allows it to
                                    // be re-entered.
                                    synchronized (callback.lock) {
                                        callback.internalException = exception;
                                    }
                                } else {
                                    callback.flushInternal();
                                }
                            }
                        }
                    }
                    return;
                }
            case 12:
                {
                    ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.target;
                    LifecycleRegistry registry = owner.registry;
                    // Pause is sent when no activity is resumed. Stop follows only when none is
                    // started and a pause has been sent, so stop never comes before pause.
                    if (owner.resumedCounter == 0) {
                        owner.pauseSent = true;
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    }
                    if (owner.startedCounter == 0 && owner.pauseSent) {
                        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                        owner.stopSent = true;
                    }
                    return;
                }
            case 13:
                ((HandlerThread) this.target).quit();
                return;
            case 14:
                ((source.SourceTask) this.target).complete();
                return;
            case 15:
                ((io.flutter.plugin.platform.n_2) this.target).f(false);
                return;
            case 16:
                ((video.FrameRenderer) this.target).listener.notifyDone();
                return;
            case 17:
                ((video.FrameCounter) this.target).pending--;
                return;
            case 18:
                ((output.OutputTarget) this.target).getClass();
                return;
            default:
                {
                    engine.TaskQueue queue = (engine.TaskQueue) this.target;
                    ArrayList pendingTasks = queue.pending;
                    // Tasks run in insertion order and stop as soon as a blocker is set. Each is
                    // removed only after it runs, so one that throws stays at the head of the
                    // queue.
                    while (!pendingTasks.isEmpty() && queue.blocker == null) {
                        ((messaging.QueuedTask) pendingTasks.get(0)).runnable.run();
                        pendingTasks.remove(0);
                    }
                    return;
                }
        }
    }
}
