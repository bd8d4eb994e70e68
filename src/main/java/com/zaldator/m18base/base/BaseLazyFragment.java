/*
 * Base for lazily loaded fragments. It registers with EventBus between onCreate and onDestroy, and
 * keeps an empty NullEvent subscriber so that registration finds a method.
 */
package com.zaldator.m18base.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zaldator.m18mobile.KeyboardUtil;
import com.zaldator.m18mobile.MacLazyFragment;
import com.zaldator.m18mobile.NullEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLazyFragment extends MacLazyFragment {
  public BaseLazyFragment() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Calls KeyboardUtil directly with the host activity, so no BaseActivity cast is needed here.
    KeyboardUtil.hideSoftInput(this.getHostActivity());
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onNullEvent(NullEvent nullEvent) {
  }
}
