/*
 * Stand-in for nekocode's RxLifecycle (cn.nekocode.rxlifecycle), published only on JitPack: the
 * lifecycle events of the fragment it belongs to, as a stream. Only what the app calls.
 */
package cn.nekocode.rxlifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class LifecyclePublisher {
  public static final int ON_CREATE = 1;
  public static final int ON_START = 2;
  public static final int ON_RESUME = 3;
  public static final int ON_PAUSE = 4;
  public static final int ON_STOP = 5;
  public static final int ON_DESTROY = 6;

  private final BehaviorSubject<Integer> behavior = BehaviorSubject.create();

  public Observable<Integer> getBehavior() {
    return behavior;
  }

  public void onEvent(int event) {
    behavior.onNext(event);
  }
}
