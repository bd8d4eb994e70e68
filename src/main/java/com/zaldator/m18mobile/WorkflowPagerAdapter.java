/*
 * Supplies a ViewPager with a fixed list of fragments and their page titles, where index i of each
 * list belongs to the same page.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of fragments under their titles, matched by index. */
public class WorkflowPagerAdapter extends FragmentPagerAdapter {
  private final List<String> titles;
  private final List<Fragment> fragments;

  public WorkflowPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
    // With this behavior only the page on screen is resumed, and the other pages stay started.
    super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.titles = titles;
    this.fragments = fragments;
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // The page count comes from the fragments alone, so getPageTitle throws
    // IndexOutOfBoundsException if there are fewer titles than fragments.
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }
}
