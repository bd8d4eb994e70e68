/*
 * Base adapter for search result lists whose items are SearchBeans. It adds nothing of its own
 * beyond BaseAdapter except initStateView, which attaches the loading, empty and error state view.
 */
package com.zaldator.m18base.adpater;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.List;

/**
 * Adapter of a search list, with the state view of BaseAdapter.
 */
public abstract class SearchAdapter<T extends SearchBean> extends BaseAdapter<T, BaseViewHolder> {
  public SearchAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
    super(layoutResId, data);
  }

  /** Needs bindToRecyclerView first. */
  public void initStateView() {
    setupStatusViews();
  }
}
