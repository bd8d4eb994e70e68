/*
 * Alert rows are drawn with the announcement row layout. The adapter also drives the shared
 * list-state view, whose spinner is replaced by a message when the list is empty or a load fails.
 * Call setEmptyView first, since the show methods look up views inside it.
 */
package com.zaldator.m18common.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18common.R;
import com.zaldator.m18common.fragment.AlertFragment;
import com.zaldator.m18common.model.Alert;
import com.zaldator.m18mobile.DateFormatter;

/** Alert rows: title, time and an unread mark; the list's state view shows empty or an error. */
public class AlertAdapter extends BaseQuickAdapter<Alert, BaseViewHolder> {
  private final AlertFragment fragment;

  public AlertAdapter(AlertFragment fragment) {
    super(R.layout.m18common_item_announcement);
    this.fragment = fragment;
  }

  @Override
  protected void convert(BaseViewHolder helper, Alert item) {
    helper.setText(R.id.tv_title, item.getTitle())
        .setText(R.id.tv_time, DateFormatter.format(item.getCreateDate(), "yyyy-MM-dd HH:mm"));
    // INVISIBLE rather than GONE keeps the space of the mark, so read and unread titles stay
    // aligned.
    helper.getView(R.id.v_unread).setVisibility(item.isUnread() ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * The state view starts with its spinner showing, so an empty list reads as loading until a show
   * method replaces the spinner with text.
   */
  public void setEmptyView() {
    setEmptyView(R.layout.m18base_view_list_state);
    getEmptyView().findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
  }

  public void showEmptyView() {
    // Clearing the rows is what makes the empty view appear at all; the message alone would stay
    // hidden behind old rows.
    setNewData(null);
    showErrorMessage(fragment.getString(R.string.m18base_no_data));
  }

  public void showErrorMessage(String message) {
    getEmptyView().findViewById(R.id.pb_loading).setVisibility(View.GONE);
    TextView tvMessage = getEmptyView().findViewById(R.id.tv_state_message);
    tvMessage.setVisibility(View.VISIBLE);
    tvMessage.setText(message);
    // Without this redraw the changed empty view may not be shown.
    notifyDataSetChanged();
  }
}
