package com.zaldator.m18mobile;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider3 {
  /** Work on the io scheduler, results on the main thread. */
  public static <T> ObservableTransformer<T, T> applySchedulers() {
    return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /** Results on the main thread. */
  public static <T> ObservableTransformer<T, T> main() {
    return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
  }

  /** Work on the io scheduler. */
  public <T> ObservableTransformer<T, T> io() {
    return upstream -> upstream.subscribeOn(Schedulers.io());
  }
}
