package com.zaldator.m18base.adpater;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.R;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18base.model.searchbean.base.SearchBean;

import java.util.List;

/**
 * Adapter of a search list. initStateView puts a state view in the list that shows loading, an
 * empty result or an error; tapping it when empty or failed runs the empty-click action.
 */
public abstract class SearchAdapter<T extends SearchBean> extends BaseAdapter<T, BaseViewHolder> {
  private View stateView;
  private Runnable onEmptyClickListener;

  public SearchAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
    super(layoutResId, data);
  }

  /** Needs bindToRecyclerView first. */
  public void initStateView() {
    setEmptyView(R.layout.m18base_view_list_state);
    stateView = getEmptyView();
    stateView.setOnClickListener(v -> {
      if (onEmptyClickListener != null && stateView.findViewById(R.id.pb_loading).getVisibility() != View.VISIBLE) {
        onEmptyClickListener.run();
      }
    });
  }

  public void setOnEmptyClickListener(Runnable onEmptyClickListener) {
    this.onEmptyClickListener = onEmptyClickListener;
  }

  public void showLoadingView() {
    showState(true, null);
  }

  public void showEmptyView() {
    showState(false, stateView.getContext().getString(R.string.m18base_no_data));
  }

  public void showErrorView(String message) {
    showState(false, message);
  }

  private void showState(boolean loading, String message) {
    stateView.findViewById(R.id.pb_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    TextView tvMessage = stateView.findViewById(R.id.tv_state_message);
    tvMessage.setVisibility(loading ? View.GONE : View.VISIBLE);
    tvMessage.setText(message);
  }
}
