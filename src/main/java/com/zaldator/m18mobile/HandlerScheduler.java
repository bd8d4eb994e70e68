/*
 * Runs tasks on an Android Handler's thread by wrapping each Runnable in a ScheduledRunnable and
 * posting it as a delayed Message. The scheduler posts directly, while each HandlerWorker from a()
 * tags its messages with itself, so its dispose can remove all of them in one call. When async is
 * true, both paths mark their messages asynchronous. The ScheduledRunnable is both the posted
 * callback and the Disposable returned, so disposing it removes its pending message.
 */
package com.zaldator.m18mobile;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends Scheduler {
    public final Handler handler;
    public final boolean async;

    public HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    /**
     * Each call returns a new worker that shares this handler and async flag but keeps its own
     * disposed state.
     */
    @Override public Scheduler.c a() {
        return new HandlerWorker(handler, async);
    }

    @Override
    @SuppressLint("NewApi")
    public Disposable c(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        // The Handler runs whatever RxJavaPlugins.s returns here, not the Runnable passed in.
        run = RxJavaPlugins.s(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        // Message.obtain sets scheduled as the callback, so the Handler calls its run on the
        // Looper thread; obj stays unset, so no worker's dispose removes this message.
        Message message = Message.obtain(handler, scheduled);
        if (async) {
            // Asynchronous messages are not held back by synchronization barriers in the Looper
            // queue.
            message.setAsynchronous(true);
        }
        // toMillis truncates, so 1500 microseconds becomes 1 ms and any delay under a millisecond
        // posts at once.
        handler.sendMessageDelayed(message, unit.toMillis(delay));

        return scheduled;
    }

    public static final class HandlerWorker extends Scheduler.c {
        public final Handler handler;
        public final boolean async;

        /**
         * Volatile so that a dispose on one thread is seen by c running on another.
         */
        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @SuppressLint("NewApi")
        @Override
        public Disposable c(Runnable run, long delay, TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // A disposed worker posts nothing and returns Disposables.a() instead of a
            // ScheduledRunnable.
            if (disposed) {
                return Disposables.a();
            }

            run = RxJavaPlugins.s(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            message.obj = this; // Used as token for batch disposal of this worker's runnables.
            if (async) {
                message.setAsynchronous(true);
            }
            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // Re-check disposed state for removing in case we were racing a call to dispose().
            if (disposed) {
                // dispose may have cleared this worker's messages between the first check and
                // sendMessageDelayed; removing by runnable catches a message posted in that
                // window.
                handler.removeCallbacks(scheduled);
                return Disposables.a();
            }

            return scheduled;
        }

        @Override public void dispose() {
            // The flag is set before the removal, so a concurrent c either sees it at its first
            // check or removes its own message at the second.
            disposed = true;
            handler.removeCallbacksAndMessages(this /* token */);
        }

        @Override public boolean isDisposed() {
            return disposed;
        }
    }

    public static final class ScheduledRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable runnable;

        public volatile boolean disposed; // Tracked solely for isDisposed().

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override public void dispose() {
            // Removes only pending messages whose callback is this instance; a run already in
            // progress is not stopped.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override public boolean isDisposed() {
            return disposed;
        }

        @Override public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // A throwable from the task goes to RxJavaPlugins.p instead of escaping into the
                // Handler's Looper.
                RxJavaPlugins.p(t);
            }
        }
    }
}
