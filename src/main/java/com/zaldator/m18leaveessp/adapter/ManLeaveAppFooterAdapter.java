/*
 * Binds footer rows of leave applications that show the filing date and days. Each is filtered
 * through rights fetched from the provider under "leaveappt", and a detail label is reported as a
 * child click.
 */
package com.zaldator.m18leaveessp.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveAppFooter;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.FieldRightProvider;
import com.zaldator.m18mobile.NetworkUtils;
import com.zaldator.m18mobile.UomChecker;

import java.util.List;

public class ManLeaveAppFooterAdapter extends BaseQuickAdapter<LeaveAppFooter, BaseViewHolder> {
  public FieldRightProvider rightProvider;

  public ManLeaveAppFooterAdapter(@Nullable List<LeaveAppFooter> data,
                                  FieldRightProvider rightProvider) {
    super(R.layout.m18leaveessp_adapter_man_leave_app_footer, data);
    this.rightProvider = rightProvider;
  }

  @Override
  public void convert(BaseViewHolder helper, LeaveAppFooter item) {
    // setVisible makes a HIDDEN field INVISIBLE, so its text is still computed but not seen. Only
    // CENSORED changes the text.
    helper.setText(R.id.tv_leave_date, formatFilingDateText(item))
      .setText(R.id.tv_leave_days, formatDaysText(item))
      .addOnClickListener(R.id.tv_detail)
      .setVisible(R.id.tv_leave_date, getFilingDateRight() != FieldRight.HIDDEN)
      .setVisible(R.id.tv_leave_days, getDaysRight() != FieldRight.HIDDEN);
  }

  /**
   * Days go through NetworkUtils.formatAmount, unlike ManLeaveAppAdapter. CENSORED then masks only
   * the number, and the hour or day unit is appended according to UomChecker.
   */
  public final String formatDaysText(LeaveAppFooter item) {
    String days = NetworkUtils.formatAmount(item.getDays());
    String footerDays = getDaysRight() == FieldRight.CENSORED ? FieldFormatter.mask(days) : days;

    return footerDays + mContext.getString(UomChecker.isHourUom(item.getEntitleTypeUom()) ? R.string.m18leaveessp_unit_hour : R.string.m18leaveessp_unit_day);
  }

  public final FieldRight getDaysRight() {
    return rightProvider.getRight("leaveappt", "days");
  }

  /**
   * Null becomes empty before masking, so the mask is never given null.
   */
  public final String formatFilingDateText(LeaveAppFooter item) {
    String filingDate = item.getFilingDate();
    if (filingDate == null) filingDate = "";

    if (getFilingDateRight() == FieldRight.CENSORED) {
      filingDate = FieldFormatter.mask(filingDate);
    }

    return filingDate;
  }

  public final FieldRight getFilingDateRight() {
    return rightProvider.getRight("leaveappt", "filingDate");
  }
}
