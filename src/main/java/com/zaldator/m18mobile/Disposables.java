/*
 * Factory for Disposable instances: a single shared empty one, or one wrapping a Runnable, where
 * ObjectHelper.requireNonNull rejects a null Runnable.
 */
package com.zaldator.m18mobile;

import io.reactivex.annotations.NonNull;

public final class Disposables {

    @NonNull
    public static Disposable empty() {
        return EmptyDisposable.INSTANCE;
    }

    @NonNull
    public static Disposable fromRunnable(@NonNull Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }
}
