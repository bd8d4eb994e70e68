/*
 * Unwraps a stream of um3 values into their payloads. V subscribes the source with a
 * DematerializeObserver, which forwards a() for each item whose g() is true. The first item whose
 * g() is false becomes a vy0 sent to the downstream's onError, and errored is set. From then on,
 * completion is dropped, and an upstream error goes to nr3.p as an AssertionError instead of
 * reaching the downstream.
 */
package com.zaldator.m18mobile;

public final class ObservableDematerialize<T> extends lr2<T> {
    public final lr2<um3<T>> source;

    public ObservableDematerialize(lr2<um3<T>> source) {
        this.source = source;
    }

    @Override
    public void V(qs2<? super T> observer) {
        source.a(new DematerializeObserver<>(observer));
    }

    public static class DematerializeObserver<R> implements qs2<um3<R>> {
        public final qs2<? super R> downstream;
        /**
         * Read by onError and onComplete so that neither signals the downstream after a failing
         * item has produced an error.
         */
        public boolean errored;

        public DematerializeObserver(qs2<? super R> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(lc0 d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(um3<R> response) {
            if(response.g()) {
                downstream.onNext(response.a());
            } else {
                errored = true;
                vy0 t = new vy0(response);
                // If the downstream's onError itself throws, that throwable goes to wm0.b, and an
                // xw built from both throwables is passed to nr3.p.
                try {
                    downstream.onError(t);
                } catch (Throwable inner) {
                    wm0.b(inner);
                    nr3.p(new xw(t, inner));
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            if(!errored) {
                downstream.onError(throwable);
            } else {
                AssertionError assertionError = new AssertionError("This should never happen! Report as a bug with the full stacktrace.");
                assertionError.initCause(throwable);
                nr3.p(assertionError);
            }
        }

        @Override
        public void onComplete() {
            if (!errored) {
                downstream.onComplete();
            }
        }
    }
}
