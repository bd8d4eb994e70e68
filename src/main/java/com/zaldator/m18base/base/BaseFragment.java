/*
 * Fragment base whose helpers forward to the host activity, cast to BaseActivity, and do nothing
 * while no host is attached. The fragment-transaction helpers pass the host's support
 * FragmentManager into MacFragment's overloads that take a manager. It registers with EventBus in
 * onCreate and unregisters in onDestroy, and keeps an empty NullEvent subscriber so that
 * registration succeeds. Show and hide transitions are mapped onto the onFragmentShown and
 * onFragmentHidden hooks, and view creation triggers initRecycler.
 */
package com.zaldator.m18base.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zaldator.m18mobile.MacFragment;
import com.zaldator.m18mobile.NullEvent;

import java.io.File;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends MacFragment {

  /**
   * Set in onCreate from getContext(); null before that point.
   */
  public Context context;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    this.context = this.getContext();
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy. Registration relies on onNullEvent, because
    // EventBus rejects classes that have no @Subscribe method.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    // Unregisters before super, so no event reaches a fragment that is being destroyed.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // hidden == false means a show transaction made the fragment visible.
    if (!hidden) {
      this.onFragmentShown();
    } else {
      this.onFragmentHidden();
    }

  }

  @Override
  public void onResume() {
    // Hides the keyboard on both resume and stop, so one fragment's input does not leave the
    // keyboard open over another.
    this.hideSoftInput();
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStop() {
    this.hideSoftInput();
    super.onStop();
  }

  public void removeThisFragment() {
    // getHostActivity is null while the fragment is detached, in which case the call does nothing.
    if (this.getHostActivity() != null) {
      this.removeFragment(this.getHostActivity().getSupportFragmentManager(), this);
    }

  }

  public void replaceFragment(int containID, MacFragment curFragment, MacFragment targetFragment) {
    if (this.getHostActivity() != null) {
      // Delegates to MacFragment's overload, which takes the host's support FragmentManager.
      this.replaceFragment(containID, this.getHostActivity().getSupportFragmentManager(), curFragment, targetFragment);
    }

  }

  public void addFragment(int containID, MacFragment targetFragment, String tag) {
    if (this.getHostActivity() != null) {
      this.addFragment(containID, this.getHostActivity().getSupportFragmentManager(), targetFragment, tag);
    }

  }

  public void switchFragment(int containID, MacFragment curFragment, MacFragment targetFragment) {
    if (this.getHostActivity() != null) {
      this.switchFragment(containID, this.getHostActivity().getSupportFragmentManager(), curFragment, targetFragment);
    }

  }

  public void hideSoftInput() {
    // The host must be a BaseActivity. Any other activity type causes a ClassCastException here
    // and in the other forwarding helpers.
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.hideSoftInput();
    }

  }

  public void addFragmentAndHide(int containID, MacFragment targetFragment, MacFragment fragmentToHide) {
    if (this.getHostActivity() != null) {
      this.addFragmentAndHide(containID, this.getHostActivity().getSupportFragmentManager(), targetFragment, fragmentToHide);
    }

  }

  public void closeFragment(String fragmentTag) {
    if (this.getHostActivity() != null) {
      this.closeFragment(this.getHostActivity().getSupportFragmentManager(), fragmentTag);
    }

  }

  public void showToast(@StringRes int resId) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showToast(resId);
    }

  }

  public void showToast(String message) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showToast(message);
    }

  }

  public void showSnackBar(String content) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showSnackBar(content);
    }

  }

  public void showSnackBar(@StringRes int resId) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showSnackBar(resId);
    }

  }

  public void showCommonDialog(String title, String content) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showCommonDialog(title, content);
    }

  }

  public void showHandleFileDialog(File file) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showHandleFileDialog(file);
    }

  }

  public void showLoadingDialog() {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showLoadingDialog();
    }

  }

  public void showLoadingDialog(String msg) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showLoadingDialog(msg);
    }

  }

  public void showLoadingDialog(Disposable disposable) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showLoadingDialog(disposable);
    }

  }

  public void showLoadingDialog(String msg, Disposable disposable) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.showLoadingDialog(msg, disposable);
    }

  }

  public void hideLoadingDialog() {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.hideLoadingDialog();
    }

  }

  /**
   * The result comes back through the host activity's onRequestPermissionsResult and that
   * activity's single stored callback.
   */
  public void askPermission(BaseActivity.PermissionCallback callback, String... permission) {
    BaseActivity activity = (BaseActivity) this.getHostActivity();
    if (activity != null) {
      activity.askPermission(callback, permission);
    }

  }

  /** Where a list screen sets up its list: once its view is made. */
  public void initRecycler() {
  }

  /**
   * initRecycler runs every time the view is created, including after the view is recreated.
   */
  @Override
  public void onViewCreated(View view) {
    initRecycler();
  }

  /**
   * Called only when the hidden state changes through show or hide transactions, not when the
   * fragment is first added.
   */
  public void onFragmentShown() {
  }

  public void onFragmentHidden() {
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onNullEvent(NullEvent nullEvent) {
  }
}
