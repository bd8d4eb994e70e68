/*
 * Disposable wrapping a Runnable that the ReferenceDisposable base hands to onDisposed, where it
 * is run; toString shows the disposed flag and the wrapped Runnable.
 */
package com.zaldator.m18mobile;

import io.reactivex.annotations.NonNull;

public final class RunnableDisposable extends ReferenceDisposable<Runnable> {
    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public String toString() {
        return "RunnableDisposable(disposed=" + isDisposed() + ", " + get() + ")";
    }

    @Override
    public void onDisposed(@NonNull Runnable value) {
        value.run();
    }
}
