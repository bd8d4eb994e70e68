/*
 * Base list adapter over BaseQuickAdapter with a reusable state view. setupStatusViews inflates
 * the state layout as the empty view and keeps it. showLoadingView, showEmptyView and
 * showErrorView then switch between a spinner and a message in it. A tap on the state view runs
 * the empty-click action only while no spinner shows.
 */
package com.zaldator.m18base.custom.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.R;

import java.util.List;

/**
 * The app's list adapter: one row layout over a list of items. setupStatusViews puts a state view
 * in the list that shows loading, an empty result or an error; tapping it when empty or failed
 * runs the empty-click action.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
  /**
   * Null until setupStatusViews, and the show methods need it set.
   */
  private View stateView;
  private Runnable onEmptyClickListener;

  public BaseAdapter(@LayoutRes int layoutResId) {
    super(layoutResId);
  }

  public BaseAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
    super(layoutResId, data);
  }

  public String getString(@StringRes int resId, Object... formatArgs) {
    return mContext.getString(resId, formatArgs);
  }

  /** Needs bindToRecyclerView first. */
  public void setupStatusViews() {
    // Setting a layout id as the empty view needs the adapter bound to a RecyclerView, since it is
    // inflated against it.
    setEmptyView(R.layout.m18base_view_list_state);
    stateView = getEmptyView();
    stateView.setOnClickListener(v -> {
      // A tap during loading does nothing, so a reload cannot start twice.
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
    // Throws if setupStatusViews has not run, since stateView is still null.
    showState(false, stateView.getContext().getString(R.string.m18base_no_data));
  }

  public void showErrorView(String message) {
    showState(false, message);
  }

  private void showState(boolean loading, String message) {
    stateView.findViewById(R.id.pb_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
    TextView tvMessage = stateView.findViewById(R.id.tv_state_message);
    // The spinner and the message never show together.
    tvMessage.setVisibility(loading ? View.GONE : View.VISIBLE);
    tvMessage.setText(message);
  }
}
