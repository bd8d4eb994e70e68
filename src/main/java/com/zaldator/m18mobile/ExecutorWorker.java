/*
 * RxJava Scheduler.Worker that runs tasks on one ScheduledExecutorService created from the given
 * ThreadFactory. The one-shot paths pass the runnable through RxJavaPlugins.onSchedule, submit it
 * at once when the delay is zero or negative and schedule it otherwise, then store the returned
 * Future in the wrapper so the wrapper can cancel it. The volatile disposed flag gates new work:
 * once dispose or shutdownExecutor sets it, schedule returns EmptyDisposable. A
 * RejectedExecutionException is reported to RxJavaPlugins.onError rather than thrown.
 */
package com.zaldator.m18mobile;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ExecutorWorker extends Scheduler.Worker {

    public ExecutorWorker(ThreadFactory factory) {
        executor = SchedulerPoolFactory.create(factory);
    }

    @Override
    @NonNull
    public Disposable scheduleDirect(@NonNull Runnable runnable) {
        // The null unit is never read, because a delay of 0 takes the submit branch in
        // scheduleActual.
        return schedule(runnable, 0L, null);
    }

    @Override
    @NonNull
    public Disposable schedule(@NonNull Runnable r, long timeout, @NonNull TimeUnit unit) {
        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }
        return scheduleActual(r, timeout, unit, null);
    }

    public final ScheduledExecutorService executor;

    /**
     * Volatile so a dispose on one thread is seen by schedule calls on other threads without
     * locking.
     */
    public volatile boolean disposed;

    /**
     * shutdownNow also interrupts running tasks and drops queued ones, while shutdownExecutor uses
     * shutdown, which lets submitted tasks finish; whichever runs first sets disposed and makes
     * the other do nothing.
     */
    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            executor.shutdownNow();
        }
    }

    /**
     * When parent refuses the task in add, it is returned without being submitted; on executor
     * rejection it is removed from parent again, so parent keeps no task that will not run.
     */
    @NonNull
    public ScheduledRunnable scheduleActual(Runnable run, long delayTime, @NonNull TimeUnit unit, @Nullable TaskContainer parent) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, parent);

        if (parent != null) {
            if (!parent.add(sr)) {
                return sr;
            }
        }

        Future<?> f;
        try {
            if (delayTime <= 0) {
                f = executor.submit((Callable<Object>) sr);
            } else {
                f = executor.schedule((Callable<Object>) sr, delayTime, unit);
            }
            sr.setFuture(f);
        } catch (RejectedExecutionException ex) {
            if (parent != null) {
                parent.remove(sr);
            }
            RxJavaPlugins.onError(ex);
        }

        return sr;
    }

    /**
     * Like scheduleActual but without a parent container, and it returns EmptyDisposable instead
     * of the task when the executor rejects it.
     */
    public Disposable scheduleDirectNoTrack(Runnable decoratedRun, long delayTime, TimeUnit unit) {
        ScheduledDirectTask task = new ScheduledDirectTask(RxJavaPlugins.onSchedule(decoratedRun));

        try {
            Future<?> f;
            if (delayTime <= 0) {
                f = executor.submit(task);
            } else {
                f = executor.schedule(task, delayTime, unit);
            }
            task.setFuture(f);
        } catch (RejectedExecutionException e) {
            RxJavaPlugins.onError(e);
            return EmptyDisposable.INSTANCE;
        }

        return task;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public Disposable schedulePeriodicallyDirect(Runnable decoratedRun, long initialDelay, long delayTime, TimeUnit unit) {
        decoratedRun = RxJavaPlugins.onSchedule(decoratedRun);

        // scheduleAtFixedRate throws IllegalArgumentException for a period of zero or less, so
        // that case goes to ScheduledPeriodicDirectTask, which is given the executor, and only its
        // first run is submitted or scheduled here.
        if (delayTime <= 0) {
            ScheduledPeriodicDirectTask periodicWrapper = new ScheduledPeriodicDirectTask(decoratedRun, executor);

            try {
                Future<?> f;
                if (initialDelay <= 0) {
                    f = executor.submit(periodicWrapper);
                } else {
                    f = executor.schedule(periodicWrapper, initialDelay, unit);
                }
                periodicWrapper.setFuture(f);
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }

            return periodicWrapper;
        }

        PeriodicTask task = new PeriodicTask(decoratedRun);

        try {
            Future<?> f = executor.scheduleAtFixedRate(task, initialDelay, delayTime, unit);
            task.setFuture(f);
        } catch (RejectedExecutionException e) {
            RxJavaPlugins.onError(e);
            return EmptyDisposable.INSTANCE;
        }

        return task;
    }

    public void shutdownExecutor() {
        if (!disposed) {
            disposed = true;
            executor.shutdown();
        }
    }
}
