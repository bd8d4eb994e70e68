/*
 * Provides a scheduler that runs work on the Android main thread through a Handler bound to the
 * main Looper. The nested holder builds it in its static initializer. getScheduler passes the
 * lazily created instance through SchedulerUtils.resolve.
 */
package com.zaldator.m18mobile;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public final class SchedulerProvider2 {
    // Main-thread scheduler, created lazily on first use
    public static final Scheduler scheduler =
            SchedulerUtils.createLazy(new Callable<Scheduler>() {
                @Override
                public Scheduler call() throws Exception {
                    return MainThreadHolder.mainScheduler;
                }
            });

    public static Scheduler getScheduler() {
        return SchedulerUtils.resolve(scheduler);
    }

    /**
     * The holder's static initializer runs only when mainScheduler is first read.
     */
    public static final class MainThreadHolder {
        public static final Scheduler mainScheduler;
        static {
            mainScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
        }
    }
}
