/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served here: the row
 * at the end of a list that shows "loading", "failed" or "no more", one child view each.
 */
package com.chad.library.adapter.base.loadmore;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
  public static final int STATUS_DEFAULT = 1;
  public static final int STATUS_LOADING = 2;
  public static final int STATUS_FAIL = 3;
  public static final int STATUS_END = 4;

  private int status = STATUS_DEFAULT;

  public void setLoadMoreStatus(int status) {
    this.status = status;
  }

  public int getLoadMoreStatus() {
    return status;
  }

  public void convert(BaseViewHolder holder) {
    // Sets all three ids; the library skips an end view id of 0.
    holder.setGone(getLoadingViewId(), status == STATUS_LOADING)
        .setGone(getLoadFailViewId(), status == STATUS_FAIL)
        .setGone(getLoadEndViewId(), status == STATUS_END);
  }

  @LayoutRes
  public abstract int getLayoutId();

  @IdRes
  protected abstract int getLoadingViewId();

  @IdRes
  protected abstract int getLoadFailViewId();

  @IdRes
  protected abstract int getLoadEndViewId();
}
