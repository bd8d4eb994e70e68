/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served here: an
 * adapter whose rows take the layout that addItemType gave their item's type.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
  private final SparseIntArray layouts = new SparseIntArray();

  public BaseMultiItemQuickAdapter(List<T> data) {
    super(data);
  }

  protected void addItemType(int type, @LayoutRes int layoutResId) {
    layouts.put(type, layoutResId);
  }

  @Override
  protected int getDefItemViewType(int position) {
    return getItem(position).getItemType();
  }

  @Override
  protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
    // An unregistered type gets layout 0 here; BRVAH looks up its own not-found constant instead.
    return createBaseViewHolder(parent, layouts.get(viewType));
  }
}
