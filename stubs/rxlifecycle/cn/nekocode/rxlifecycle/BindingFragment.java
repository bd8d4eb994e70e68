/*
 * Stand-in for nekocode's RxLifecycle (cn.nekocode.rxlifecycle): a headless fragment that
 * publishes its host's lifecycle. Only what the app calls.
 */
package cn.nekocode.rxlifecycle;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Publishes each event after super for create, start and resume, and before super for pause, stop
 * and destroy.
 */
public class BindingFragment extends Fragment {
  private final LifecyclePublisher publisher = new LifecyclePublisher();

  public LifecyclePublisher getLifecyclePublisher() {
    return publisher;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    publisher.onEvent(LifecyclePublisher.ON_CREATE);
  }

  @Override
  public void onStart() {
    super.onStart();
    publisher.onEvent(LifecyclePublisher.ON_START);
  }

  @Override
  public void onResume() {
    super.onResume();
    publisher.onEvent(LifecyclePublisher.ON_RESUME);
  }

  @Override
  public void onPause() {
    publisher.onEvent(LifecyclePublisher.ON_PAUSE);
    super.onPause();
  }

  @Override
  public void onStop() {
    publisher.onEvent(LifecyclePublisher.ON_STOP);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    publisher.onEvent(LifecyclePublisher.ON_DESTROY);
    super.onDestroy();
  }
}
