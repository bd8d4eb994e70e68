/*
 * Holds a value with the thread that created it; getValue returns it only on that thread and
 * otherwise throws, which isOwnerThread lets callers check.
 */
package com.zaldator.m18mobile;

public class ThreadBoundValue<T> {

  public final Thread ownerThread;
  public final T value;

  public ThreadBoundValue(final T value) {
    this.value = value;
    this.ownerThread = Thread.currentThread();
  }

  public T getValue() {
    if (!isOwnerThread()) {
      throw new IllegalStateException("No value in this thread (hasValue should be checked before)");
    }
    return value;
  }

  public boolean isOwnerThread() {
    return ownerThread == Thread.currentThread();
  }
}
