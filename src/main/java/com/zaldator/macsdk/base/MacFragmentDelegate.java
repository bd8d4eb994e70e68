/*
 * Wraps common fragment transactions in one-call helpers. Each commits with
 * commitAllowingStateLoss, so it does not throw after the state is saved, though the change can be
 * lost if the activity is later restored from that state. None of them adds to the back stack, so
 * back does not undo them. closeFragment relies on the tag rule: a fragment added without a tag is
 * found under its class name.
 */
package com.zaldator.macsdk.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The fragment transactions that MacActivity and MacFragment share. Fragments are tagged with
 * their class name unless a tag is given.
 */
public class MacFragmentDelegate {

  public void addFragment(int containerId, FragmentManager fm, Fragment target, String tag) {
    // A null tag falls back to the class name, so closeFragment(fm, Target.class.getName()) finds
    // the fragment. Adding two of one class gives two fragments with the same tag, and
    // findFragmentByTag returns only one of them.
    fm.beginTransaction().add(containerId, target, tag != null ? tag : target.getClass().getName()).commitAllowingStateLoss();
  }

  public void replaceFragment(int containerId, FragmentManager fm, Fragment current, Fragment target) {
    // current is removed, not hidden, in the same transaction that adds target; target always gets
    // its class name as tag.
    fm.beginTransaction().remove(current).add(containerId, target, target.getClass().getName()).commitAllowingStateLoss();
  }

  public void switchFragment(int containerId, FragmentManager fm, Fragment current, Fragment target) {
    // Showing an already added target keeps both fragments alive; a target not yet added is added
    // under its class-name tag.
    if (target.isAdded()) {
      fm.beginTransaction().hide(current).show(target).commitAllowingStateLoss();
    } else {
      fm.beginTransaction().hide(current).add(containerId, target, target.getClass().getName()).commitAllowingStateLoss();
    }
  }

  public void addFragmentAndHide(int containerId, FragmentManager fm, Fragment target, Fragment toHide) {
    fm.beginTransaction().hide(toHide).add(containerId, target, target.getClass().getName()).commitAllowingStateLoss();
  }

  public void removeFragment(FragmentManager fm, Fragment fragment) {
    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
  }

  /**
   * A tag with no fragment behind it does nothing.
   */
  public void closeFragment(FragmentManager fm, String tag) {
    Fragment fragment = fm.findFragmentByTag(tag);
    if (fragment != null) {
      removeFragment(fm, fragment);
    }
  }
}
