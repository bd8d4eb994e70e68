/*
 * Stand-in for nekocode's RxLifecycle (cn.nekocode.rxlifecycle): ends a stream when the
 * lifecycle it is bound to is destroyed. Only what the app calls.
 */
package cn.nekocode.rxlifecycle.transformer;

import cn.nekocode.rxlifecycle.LifecyclePublisher;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class BindLifecycleObservableTransformer<T> implements ObservableTransformer<T, T> {
  private final Observable<Integer> lifecycle;

  public BindLifecycleObservableTransformer(Observable<Integer> lifecycle) {
    this.lifecycle = lifecycle;
  }

  @Override
  public ObservableSource<T> apply(Observable<T> upstream) {
    return upstream.takeUntil(lifecycle.filter(event -> event == LifecyclePublisher.ON_DESTROY));
  }
}
