/*
 * Callback pair for Rx streams that receives the Disposable on subscription and any terminal
 * error.
 */
package com.zaldator.m18mobile;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public interface ResultObserver<T> {
  void onSubscribe(@NonNull Disposable d);
  void onError(@NonNull Throwable e);
}
