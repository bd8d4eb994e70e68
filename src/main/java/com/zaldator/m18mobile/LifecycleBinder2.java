/*
 * Wraps a LifecycleOwner in a flag that turns true on destruction and offers a transformer that
 * ends any stream at that moment. Each call to from makes a new binder with its own observer.
 */
package com.zaldator.m18mobile;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/** Ends a stream when its activity or fragment is destroyed. */
public class LifecycleBinder2 {
  /**
   * A BehaviorSubject replays its last value, so a stream bound after destruction ends at once.
   */
  private final BehaviorSubject<Boolean> destroyed = BehaviorSubject.create();

  private LifecycleBinder2(LifecycleOwner owner) {
    // An owner that is already destroyed gets no observer; the flag is set right away.
    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
      destroyed.onNext(true);
      return;
    }
    owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
      if (event == Lifecycle.Event.ON_DESTROY) {
        destroyed.onNext(true);
      }
    });
  }

  public static LifecycleBinder2 from(LifecycleOwner owner) {
    return new LifecycleBinder2(owner);
  }

  public <T> ObservableTransformer<T, T> bindToLifecycle() {
    // When the flag emits, takeUntil completes the stream and disposes the upstream.
    return upstream -> upstream.takeUntil(destroyed);
  }
}
