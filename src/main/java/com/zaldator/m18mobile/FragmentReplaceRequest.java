package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

/** A list screen that takes the caller's place, tagged with the caller's request code. */
public abstract class FragmentReplaceRequest<K extends SearchBean> {
  public int requestCode;

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  public abstract M18FragmentBase getFragment();
}
