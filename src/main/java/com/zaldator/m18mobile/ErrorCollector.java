/*
 * Holds the error state of one operation in an atomic reference. Adding and terminating are
 * delegated to ThrowableHelper, and isTerminated reports whether the reference now holds
 * ThrowableHelper.TERMINATED.
 */
package com.zaldator.m18mobile;

import java.util.concurrent.atomic.AtomicReference;

public final class ErrorCollector extends AtomicReference<Throwable> {

    private static final long serialVersionUID = 3949248817947090603L;

    public boolean addThrowable(Throwable ex) {
        return ThrowableHelper.addThrowable(this, ex);
    }

    public boolean isTerminated() {
        return get() == ThrowableHelper.TERMINATED;
    }

    public Throwable terminate() {
        return ThrowableHelper.terminate(this);
    }
}
