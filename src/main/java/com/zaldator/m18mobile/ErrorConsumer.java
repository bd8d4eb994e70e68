/*
 * Handles a stream's errors in three overridable steps, so a subclass can step in at any level;
 * when none is overridden, the stack trace is printed.
 */
package com.zaldator.m18mobile;

import io.reactivex.functions.Consumer;

/**
 * A stream's error handler. Subclasses override accept, handleError or onError: accept hands on
 * to handleError, which hands on to onError, which logs.
 */
public abstract class ErrorConsumer implements Consumer<Throwable> {
  @Override
  public void accept(Throwable throwable) {
    handleError(throwable);
  }

  public void handleError(Throwable throwable) {
    onError(throwable);
  }

  public void onError(Throwable throwable) {
    throwable.printStackTrace();
  }
}
