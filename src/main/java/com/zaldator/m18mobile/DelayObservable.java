/*
 * Re-emits each item and the completion of a BalanceLoader source after a fixed delay, by
 * scheduling every signal as a task on one Scheduler.Worker. The outer class only builds the
 * worker and a DelaySubscriber per subscription, and the subscriber turns each upstream call into
 * a timed task. An error waits the same delay only when delayError is set; otherwise it is
 * scheduled with zero delay. The worker is disposed once the error or completion task has run.
 */
package com.zaldator.m18mobile;

import java.util.concurrent.TimeUnit;

public final class DelayObservable<T> extends AbstractObservableWithUpstream<T, T> {
    public final long delay;
    public final TimeUnit unit;
    public final Scheduler scheduler;
    public final boolean delayError;

    public DelayObservable(BalanceLoader<T> source, long delay,
            TimeUnit unit, Scheduler scheduler, boolean delayError) {
        super(source);
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    public void subscribeActual(Observer<? super T> t) {
        // When errors are not delayed, the downstream is reached through a SerializedObserver,
        // since the zero-delay error task and delayed item tasks can both be due on the worker;
        // with delayError the given observer is used as is.
        Observer observer = delayError ? t : new SerializedObserver<>(t);

        // One worker per subscription, shared by all tasks of that subscription and disposed with
        // it.
        Scheduler.Worker w = scheduler.createWorker();

        source.subscribe(new DelaySubscriber<T>(observer, delay, unit, w, delayError));
    }

    public static final class DelaySubscriber<T>
            implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public final long delay;
        public final TimeUnit unit;
        public final Scheduler.Worker worker;
        public final boolean delayError;

        public Disposable upstream;

        public DelaySubscriber(Observer<? super T> actual, long delay,
                TimeUnit unit, Scheduler.Worker worker, boolean delayError) {
            this.downstream = actual;
            this.delay = delay;
            this.unit = unit;
            this.worker = worker;
            this.delayError = delayError;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The upstream handle is stored and this subscriber is passed downstream only if
            // validate accepts d, so a downstream dispose always goes through dispose below.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            worker.schedule(new OnNextTask(t), delay, unit);
        }

        @Override
        public void onError(Throwable t) {
            // With delayError false the delay argument is 0, so the error does not wait the full
            // delay the items wait.
            worker.schedule(new OnErrorTask(t), delayError ? delay : 0, unit);
        }

        @Override
        public void onComplete() {
            worker.schedule(new OnCompleteTask(), delay, unit);
        }

        @Override
        public void dispose() {
            // Both are disposed: the upstream stops sending, and the worker drops the tasks it
            // still holds.
            upstream.dispose();
            worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Reflects only the worker, which is also disposed after a terminal task runs.
            return worker.isDisposed();
        }

        public final class OnNextTask implements Runnable {
            public final T value;

            public OnNextTask(T value) {
                this.value = value;
            }

            @Override
            public void run() {
                downstream.onNext(value);
            }
        }

        public final class OnErrorTask implements Runnable {
            public final Throwable e;

            public OnErrorTask(Throwable e) {
                this.e = e;
            }

            @Override
            public void run() {
                try {
                    downstream.onError(e);
                } finally {
                    // Disposed in finally so the worker is released even if the downstream throws
                    // from onError.
                    worker.dispose();
                }
            }
        }

        public final class OnCompleteTask implements Runnable {
            @Override
            public void run() {
                try {
                    downstream.onComplete();
                } finally {
                    worker.dispose();
                }
            }
        }
    }
}
