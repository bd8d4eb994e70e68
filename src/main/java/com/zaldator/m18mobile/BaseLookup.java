package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

/**
 * A lookup that a screen opens: the list fragment it shows, and the key that tells its result
 * apart from other lookups' results.
 */
public abstract class BaseLookup<K extends SearchBean> {
  public final String key;
  public int requestCode;

  public BaseLookup(String key) {
    this.key = key;
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  /** The list screen of this lookup. */
  public abstract M18FragmentBase createFragment();
}
