/*
 * A subclass supplies the list fragment, page loading, the full-page test for paging and the
 * hand-back of the picked row. A screen tells this lookup's result apart from others by key and
 * requestCode.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.List;

import io.reactivex.Observable;

/**
 * A lookup that a screen opens: the list fragment it shows, and the key that tells its result
 * apart from other lookups' results.
 */
public abstract class BaseLookup<K extends SearchBean> {
  public final String key;
  /**
   * Not set by the constructor: it stays 0 until setRequestCode, unlike key, which is fixed.
   */
  public int requestCode;

  public BaseLookup(String key) {
    this.key = key;
  }

  public void setRequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  /** The list screen of this lookup. */
  public abstract M18FragmentBase createFragment();

  /** One page (from 1) of the rows that match the text. */
  public abstract Observable<List<K>> loadPage(String query, int page);

  /** Whether a page of that many rows may have a next one. */
  public abstract boolean isFullPage(int size);

  /** Hands the picked row to whoever asked. */
  public abstract void onItemSelected(K item);
}
