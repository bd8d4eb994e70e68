package com.zaldator.m18mobile;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zaldator.macsdk.base.MacFragmentDelegate;

/**
 * Fragment base of the app: the fragment transactions of MacFragmentDelegate, and a back hook
 * that the host activity asks first.
 */
public abstract class MacFragment extends Fragment {

  private final MacFragmentDelegate delegate = new MacFragmentDelegate();

  public FragmentActivity getHostActivity() {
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
