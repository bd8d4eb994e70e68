/*
 * Chooses the thread that events run on. The looper implementation checks whether the caller is on
 * its looper, and it builds a LooperScheduler bound to that looper for a given event bus.
 */
package com.zaldator.m18mobile;

import android.os.Looper;

public interface SchedulerProvider {

    Scheduler createScheduler(EventBus eventBus);

    boolean isOnLooperThread();

    class LooperSchedulerProvider implements SchedulerProvider {

        public final Looper looper;

        public LooperSchedulerProvider(Looper looper) {
            this.looper = looper;
        }

        @Override
        public boolean isOnLooperThread() {
            return looper == Looper.myLooper();
        }

        @Override
        public Scheduler createScheduler(EventBus eventBus) {
            return new LooperScheduler(eventBus, looper, 10);
        }
    }
}
