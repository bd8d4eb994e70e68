/*
 * Template for screens in which each subclass supplies the layout id and initBehavior, and
 * onCreate calls them around view binding. It owns one MacFragmentDelegate, which subclasses reach
 * through getMacFragmentDelegate for their fragment transactions.
 */
package com.zaldator.macsdk.base;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zaldator.m18mobile.MacFragment;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets the layout the subclass names, binds its views and starts its
 * behaviour. Back goes first to the top visible MacFragment, then to onBackPressedSupport.
 */
public abstract class MacActivity extends AppCompatActivity {

  private final MacFragmentDelegate fragmentDelegate = new MacFragmentDelegate();

  @LayoutRes
  public abstract int onBindLayoutID();

  public abstract void initBehavior(Bundle savedInstanceState);

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An activity that is already finishing skips the layout and binding, so initBehavior never
    // runs for it.
    if (isFinishing()) {
      return;
    }
    setContentView(onBindLayoutID());
    // Must come after setContentView, because ButterKnife finds views in the layout just set, and
    // before initBehavior, so that method can use the bound fields.
    ButterKnife.bind(this);
    initBehavior(savedInstanceState);
  }

  public MacFragmentDelegate getMacFragmentDelegate() {
    return fragmentDelegate;
  }

  @Override
  public void onBackPressed() {
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      // Fragments are asked in the order the FragmentManager lists them; the first visible
      // MacFragment that returns true consumes the press, and the rest are not asked.
      if (fragment instanceof MacFragment && fragment.isVisible() && ((MacFragment) fragment).onBackPressed()) {
        return;
      }
    }
    onBackPressedSupport();
  }

  public void onBackPressedSupport() {
    // Each press pops one back-stack entry; the activity finishes only when the stack is empty.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
    } else {
      finish();
    }
  }
}
