/*
 * Immutable bus event carrying one flag, read through isLoading.
 */
package com.zaldator.m18mobile;

/** Posted on the event bus: true asks the form to save, false tells that the save is done. */
public class LoadingStateEvent {
  private final boolean loading;

  public LoadingStateEvent(boolean loading) {
    this.loading = loading;
  }

  public boolean isLoading() {
    return loading;
  }
}
