/*
 * Multi-type adapter whose rows get their layout from the item's type. It can also put a loading
 * or no-data state in place of the rows. Unlike BaseAdapter, it keeps no state view and has no tap
 * action.
 */
package com.zaldator.m18base.custom.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.zaldator.m18base.R;

import java.util.List;

/** The app's adapter whose rows take a layout by their item's type (addItemType). */
public abstract class BaseMultiItemAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, VH> {
  public BaseMultiItemAdapter(List<T> data) {
    super(data);
  }

  /** A loading state in place of the rows; needs bindToRecyclerView first. */
  public void showLoadingView() {
    showState(true, null);
  }

  /** The no-data tip in place of the rows. */
  public void showEmptyView() {
    // mContext is set once the adapter is bound, so this needs binding too.
    showState(false, mContext.getString(R.string.m18base_no_data));
  }

  private void showState(boolean loading, String message) {
    // Each call inflates a new state view and replaces the previous one.
    setEmptyView(R.layout.m18base_view_list_state);
    View stateView = getEmptyView();
    stateView.findViewById(R.id.pb_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    TextView tvMessage = stateView.findViewById(R.id.tv_state_message);
    tvMessage.setVisibility(loading ? View.GONE : View.VISIBLE);
    tvMessage.setText(message);
  }
}
