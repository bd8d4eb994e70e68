/*
 * Places a fragment on whatever activity ActivityTracker reports as current, through its support
 * fragment manager.
 */
package com.zaldator.m18mobile;

import androidx.fragment.app.FragmentActivity;

/** Opens a fragment over the current screen, in the given container, tagged with its class. */
public class ScreenBounds {
  public static void addFragment(int containerId, M18FragmentBase fragment) {
    FragmentActivity activity = (FragmentActivity) ActivityTracker.getCurrentActivity();
    // commitAllowingStateLoss lets the add go through even after the activity has saved its state,
    // at the risk that the change is lost if the activity is restored.
    activity.getSupportFragmentManager().beginTransaction()
        .add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
  }
}
