/*
 * Gives every app fragment the same view setup: when getLayoutId returns a layout, onCreateView
 * inflates it and binds the annotated views, and the framework's onViewCreated then calls the
 * one-argument hook, so subclasses find their bound views ready there. Page animations come from
 * createPageAnimator, and the fragment transaction helpers all go through one MacFragmentDelegate
 * per fragment.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaldator.macsdk.base.MacFragmentDelegate;

import butterknife.ButterKnife;

/**
 * Fragment base of the app: inflates getLayoutId and binds its views, then calls
 * onViewCreated(View); the fragment transactions of MacFragmentDelegate, and a back hook that
 * the host activity asks first.
 */
public abstract class MacFragment extends Fragment {

  /**
   * One delegate per fragment; every transaction helper below forwards its arguments to it
   * unchanged.
   */
  private final MacFragmentDelegate delegate = new MacFragmentDelegate();

  /** 0 leaves the view to the subclass's own onCreateView. */
  public int getLayoutId() {
    return 0;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (getLayoutId() == 0) {
      return super.onCreateView(inflater, container, savedInstanceState);
    }
    // Inflated without attaching, since the fragment manager adds the returned view to the
    // container itself.
    View view = inflater.inflate(getLayoutId(), container, false);
    // Binds this fragment's annotated fields to views in the inflated tree.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewCreated(view);
  }

  /**
   * Override point for view setup; it runs after super.onViewCreated, once for each created view.
   */
  public void onViewCreated(View view) {
  }

  /** Null: the page comes and goes without animation. */
  public PageAnimator createPageAnimator() {
    return null;
  }

  @Nullable
  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
    // A new animator is asked for on every transition, and a non-null one replaces the nextAnim
    // resource that the transaction named, for both entering and leaving.
    PageAnimator animator = createPageAnimator();
    return animator != null ? animator.onCreateAnimation(enter) : super.onCreateAnimation(transit, enter, nextAnim);
  }

  public FragmentActivity getHostActivity() {
    // Null while the fragment is not attached to an activity.
    return getActivity();
  }

  /** Returns true when the fragment handled back itself. */
  public boolean onBackPressed() {
    return false;
  }

  public void removeFragment(FragmentManager fm, MacFragment fragment) {
    delegate.removeFragment(fm, fragment);
  }

  public void replaceFragment(int containID, FragmentManager fm, MacFragment curFragment, MacFragment targetFragment) {
    delegate.replaceFragment(containID, fm, curFragment, targetFragment);
  }

  public void addFragment(int containID, FragmentManager fm, MacFragment targetFragment, String tag) {
    delegate.addFragment(containID, fm, targetFragment, tag);
  }

  public void switchFragment(int containID, FragmentManager fm, MacFragment curFragment, MacFragment targetFragment) {
    delegate.switchFragment(containID, fm, curFragment, targetFragment);
  }

  public void addFragmentAndHide(int containID, FragmentManager fm, MacFragment targetFragment, MacFragment fragmentToHide) {
    delegate.addFragmentAndHide(containID, fm, targetFragment, fragmentToHide);
  }

  public void closeFragment(FragmentManager fm, String fragmentTag) {
    delegate.closeFragment(fm, fragmentTag);
  }
}
