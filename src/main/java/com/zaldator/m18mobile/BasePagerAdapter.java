package com.zaldator.m18mobile;

import android.content.Context;

/** Pages by position: how many there are, and the item and title of each. */
public abstract class BasePagerAdapter {
  protected final Context context;

  public BasePagerAdapter(Context context) {
    this.context = context;
  }

  public abstract Object getItem(int position);

  public abstract int getCount();

  public abstract CharSequence getPageTitle(int position);
}
