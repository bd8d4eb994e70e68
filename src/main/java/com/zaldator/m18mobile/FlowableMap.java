/*
 * Observable operator that applies mapper to each source item and emits the result, failing the
 * stream when mapper throws or returns null. In normal mode onNext maps and forwards; when a fused
 * mode is active, onNext only signals with null and downstream pulls mapped values through poll.
 */
package com.zaldator.m18mobile;

import io.reactivex.annotations.Nullable;

public final class FlowableMap<T, U> extends UpstreamObservable<T, U> {

    public final RxFunction<? super T, ? extends U> mapper;

    public FlowableMap(BalanceLoader<T> source, RxFunction<? super T, ? extends U> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(Observer<? super U> t) {
        source.subscribe(new MapSubscriber<T, U>(t, mapper));
    }

    public static final class MapSubscriber<T, U> extends BasicFuseableObserver<T, U> {

        public final RxFunction<? super T, ? extends U> mapper;

        public MapSubscriber(Observer<? super U> actual, RxFunction<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // In fused mode the items sit in queue, so this null only tells downstream to call
            // poll.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            U v;
            try {
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                fail(ex);
                return;
            }
            downstream.onNext(v);
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveFusion(mode);
        }

        @Nullable
        @Override
        public U poll() throws Exception {
            // An empty queue gives null, which poll passes on; a null from mapper for a queued
            // item throws instead, so it is never mistaken for an empty queue.
            T t = queue.poll();
            return t != null ? ObjectHelper.<U>requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }
    }

}
