/*
 * Points the adapter library's load-more footer at this module's layout and at the three child
 * views it switches between for the loading, failed and ended states. That layout must hold all
 * three ids.
 */
package com.zaldator.m18mobile;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zaldator.m18base.R;

/** The "loading / failed, tap to retry / no more" row under a search list. */
public class SearchLoadMoreView extends LoadMoreView {
  @Override
  public int getLayoutId() {
    return R.layout.m18base_view_load_more;
  }

  @Override
  protected int getLoadingViewId() {
    return R.id.load_more_loading_view;
  }

  @Override
  protected int getLoadFailViewId() {
    return R.id.load_more_load_fail_view;
  }

  @Override
  protected int getLoadEndViewId() {
    return R.id.load_more_load_end_view;
  }
}
