/*
 * Fills each announcement row from the server's fields. publishTime is shown as the server sent
 * it, without reformatting. The title colour is applied only when a colour is given.
 */
package com.zaldator.m18common.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18common.R;
import com.zaldator.m18common.model.Announcement;

/** Announcement rows: title in the announcement's colour, publish time and an unread mark. */
public class AnnouncementAdapter extends BaseQuickAdapter<Announcement, BaseViewHolder> {

  public AnnouncementAdapter() {
    super(R.layout.m18common_item_announcement);
  }

  @Override
  protected void convert(BaseViewHolder helper, Announcement item) {
    helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_time, item.getPublishTime());
    // Rows without a colour keep the layout's default title colour. Note that recycled rows are
    // not reset back to that default here.
    if (!TextUtils.isEmpty(item.getColor())) {
      ((TextView) helper.getView(R.id.tv_title)).setTextColor(Color.parseColor(item.getColor()));
    }
    // INVISIBLE keeps the mark's space, so titles line up whether or not a row is unread.
    helper.getView(R.id.v_unread).setVisibility(item.isUnread() ? View.VISIBLE : View.INVISIBLE);
  }
}
