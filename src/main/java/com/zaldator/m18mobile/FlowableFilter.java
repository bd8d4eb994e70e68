/*
 * Flowable operator that drops items from the start of the source while the predicate holds, then
 * passes the first item that fails it and every later item without testing them. FilterSubscriber
 * sits between source and downstream, relaying requests and cancellation upstream unchanged and
 * forwarding errors and completion.
 */
package com.zaldator.m18mobile;

public final class FlowableFilter<T> extends UpstreamFlowable<T, T> {

    public final Predicate<? super T> predicate;

    public FlowableFilter(Flowable<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new FilterSubscriber<T>(s, predicate));
    }

    public static final class FilterSubscriber<T> implements ConditionalSubscriber<T>, Subscription {
        public final Subscriber<? super T> downstream;

        public final Predicate<? super T> predicate;

        public Subscription upstream;

        /**
         * Set once the predicate fails for an item; from then on every item goes straight
         * downstream.
         */
        public boolean done;

        public FilterSubscriber(Subscriber<? super T> actual, Predicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionUtils.validate(this.upstream, s)) {
                this.upstream = s;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                downstream.onNext(t);
                return;
            }

            boolean b;
            try {
                // A non-fatal exception from the predicate cancels the source and ends downstream
                // with that error; fatal ones are rethrown by FatalErrors.
                b = predicate.test(t);
            } catch (Throwable ex) {
                FatalErrors.rethrowIfFatal(ex);
                upstream.cancel();
                downstream.onError(ex);
                return;
            }
            if (b) {
                // Each dropped item is replaced by a request for one more, so downstream still
                // gets as many items as it asked for: requesting 3 when the first 2 items match
                // still yields 3 items.
                upstream.request(1L);
                return;
            }
            done = true;
            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }
    }
}
