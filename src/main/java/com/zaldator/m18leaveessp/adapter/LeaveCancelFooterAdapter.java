/*
 * Binds the cancellation rows of a leave application. Each row shows a start and an end date-time.
 * Their date and time parts are masked, blanked or shown as they are, according to rights looked
 * up from the resolver under "leaveappt". In checkable mode a check icon shows each row's canceled
 * flag, and a row click flips that flag and rebinds the row. Otherwise clicks change nothing.
 */
package com.zaldator.m18leaveessp.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveCancelFooter;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.FieldRightResolver;

import java.util.List;

public class LeaveCancelFooterAdapter extends BaseQuickAdapter<LeaveCancelFooter, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

  /**
   * Queried on every bind, four times per row, so a change in rights appears at the next rebind
   * without any cached state here.
   */
  @NonNull
  public FieldRightResolver rightResolver;
  /**
   * Read both when binding, for the icon's visibility, and on click, so rows already on screen
   * keep their old icon state until they are rebound.
   */
  public boolean checkable;

  public LeaveCancelFooterAdapter(@NonNull FieldRightResolver rightResolver, @Nullable List<LeaveCancelFooter> data, boolean checkable) {
    super(R.layout.m18leaveessp_adapter_leave_cancel, data);
    this.rightResolver = rightResolver;
    this.checkable = checkable;
  }

  @Override
  public void convert(BaseViewHolder helper, LeaveCancelFooter item) {
    TextView tvStartDate = helper.getView(R.id.tv_start_date);
    TextView tvEndDate = helper.getView(R.id.tv_end_date);
    tvStartDate.setTextColor(Color.parseColor("#a6a6a6"));
    tvEndDate.setTextColor(Color.parseColor("#a6a6a6"));
    // setGone takes a visibility flag, so the check icon is present only when checkable is true.
    // The cancel-reason label is reported through the adapter's child-click callback.
    helper.setText(R.id.tv_start_date, formatStartDateTime(item))
      .setText(R.id.tv_end_date, formatEndDateTime(item))
      .setGone(R.id.iv_check, checkable)
      .addOnClickListener(R.id.label_cancel_reason);

    if (checkable)
      ((ImageView) helper.getView(R.id.iv_check)).setImageResource(item.isCanceled() ? R.drawable.m18base_ic_check : R.drawable.m18base_ic_check_no);
  }

  /**
   * Each part is chosen on its own: CENSORED masks it, HIDDEN gives an empty string, and any other
   * right keeps the raw value. The parts are always joined by one space, so with both hidden the
   * result is a single space.
   */
  public final String formatEndDateTime(LeaveCancelFooter item) {
    String endDate;
    String endTime;

    switch (getEndDateRight()) {
      case CENSORED:
        endDate = FieldFormatter.mask(item.getEndDate());
        break;
      case HIDDEN:
        endDate = "";
        break;
      default:
        endDate = item.getEndDate();
    }

    switch (getEndTimeRight()) {
      case CENSORED:
        endTime = FieldFormatter.mask(item.getEndTime());
        break;
      case HIDDEN:
        endTime = "";
        break;
      default:
        endTime = item.getEndTime();
    }

    return endDate + " " + endTime;
  }

  public final FieldRight getEndDateRight() {
    return rightResolver.getFieldRight("leaveappt", "endDate");
  }

  public final FieldRight getEndTimeRight() {
    return rightResolver.getFieldRight("leaveappt", "endTime");
  }

  public final String formatStartDateTime(LeaveCancelFooter item) {
    String startDate;
    String startTime;

    switch (getStartDateRight()) {
      case CENSORED:
        startDate = FieldFormatter.mask(item.getStartDate());
        break;
      case HIDDEN:
        // the filing date is shown in place of a hidden start date
        startDate = item.getFilingDate();
        break;
      default:
        startDate = item.getStartDate();
    }

    switch (getStartTimeRight()) {
      case CENSORED:
        startTime = FieldFormatter.mask(item.getStartTime());
        break;
      case HIDDEN:
        startTime = "";
        break;
      default:
        startTime = item.getStartTime();
    }

    return startDate + " " + startTime;
  }

  public final FieldRight getStartDateRight() {
    return rightResolver.getFieldRight("leaveappt", "startDate");
  }

  public final FieldRight getStartTimeRight() {
    return rightResolver.getFieldRight("leaveappt", "startTime");
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    LeaveCancelFooter footer = getItem(position);
    // A null item or non-checkable mode ignores the click. Otherwise the flag is flipped and only
    // this row is rebound, which refreshes its icon through convert.
    if (footer == null || !checkable) return;
    footer.setCanceled(!footer.isCanceled());
    notifyItemChanged(position);
  }
}
