/*
 * Adapts a Function0 to Runnable so it can be posted with a delay. Each run invokes the task once
 * and discards its return value.
 */
package app.webview;

import kotlin.jvm.functions.Function0;

/**
 * The Runnable that SpeechController.scheduleTimeout posts: when the delay ends it runs its task.
 */
public final class TimeoutTask implements Runnable {
    public final int kind;
    public final SpeechController owner;
    public final Function0 task;

    public TimeoutTask(int kind, SpeechController owner, Function0 task) {
        this.kind = kind;
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.invoke();
    }
}
