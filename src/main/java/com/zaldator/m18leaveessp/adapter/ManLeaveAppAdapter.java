/*
 * Shows a two-level expandable list of leave applications. Type 0 rows are employee headers with
 * name, department and position, and type 1 rows are applications showing leave type, status, date
 * range and days. Tapping a header's arrow reaches onItemChildClick, then toggleExpand, whose
 * expand or collapse override swaps the arrow before the base class inserts or removes child rows.
 * Every field is filtered through rights fetched from the provider under "leaveapp": CENSORED
 * masks text, and HIDDEN hides the view or blanks the value.
 */
package com.zaldator.m18leaveessp.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaldator.m18base.custom.adapter.BaseMultiItemAdapter;
import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveApp;
import com.zaldator.m18leaveessp.model.LeaveAppMain;
import com.zaldator.m18leaveessp.model.ManLeaveApp;
import com.zaldator.m18mobile.FieldFormatter;
import com.zaldator.m18mobile.FieldRightProvider;
import com.zaldator.m18mobile.UomChecker;

import java.util.List;

public class ManLeaveAppAdapter extends BaseMultiItemAdapter<MultiItemEntity, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
  public FieldRightProvider rightProvider;

  public ManLeaveAppAdapter(List<MultiItemEntity> data,
                            FieldRightProvider rightProvider) {
    super(data);

    this.rightProvider = rightProvider;

    // convert switches on these same numbers, so each item's type must be 0 or 1.
    addItemType(0, R.layout.m18leaveessp_adapter_man_leave_app);
    addItemType(1, R.layout.m18leaveessp_adapter_man_leave_app_item);
  }

  /**
   * Sets the arrow on the header's on-screen view. convert sets the same icon from isExpanded on
   * later binds.
   */
  @Override
  public int collapse(int pos) {
    ((ImageView) getViewByPosition(pos, R.id.iv_expand)).setImageResource(R.drawable.m18base_ic_arrow_down);
    return super.collapse(pos);
  }

  @Override
  public int expand(int pos) {
    ((ImageView) getViewByPosition(pos, R.id.iv_expand)).setImageResource(R.drawable.m18base_ic_arrow_up);
    return super.expand(pos);
  }

  @Override
  public void convert(BaseViewHolder helper, MultiItemEntity item) {
    switch (helper.getItemViewType()) {
      // setVisible switches between VISIBLE and INVISIBLE, so hidden header fields keep their
      // space. All three depend on the empId right, fetched three times per bind.
      case 0: {
        ManLeaveApp title = (ManLeaveApp) item;
        helper.setText(R.id.tv_name, getEmpNameText(title))
          .setText(R.id.tv_dept_desc, getDeptDescText(title))
          .setText(R.id.tv_position_desc, getPositionText(title))
          .setVisible(R.id.tv_name, getEmpIdRight() != FieldRight.HIDDEN)
          .setVisible(R.id.tv_dept_desc, getEmpIdRight() != FieldRight.HIDDEN)
          .setVisible(R.id.tv_position_desc, getEmpIdRight() != FieldRight.HIDDEN)
          .setImageResource(R.id.iv_expand, title.isExpanded() ? R.drawable.m18base_ic_arrow_up : R.drawable.m18base_ic_arrow_down)
          .addOnClickListener(R.id.iv_expand);
        break;
      }
      case 1: {
        LeaveAppMain main = ((LeaveApp) item).getOrderMain();
        if (main == null) break;

        helper.setText(R.id.tv_leave_type, getLeaveTypeText(main))
          .setText(R.id.tv_status, getStatusText(main))
          .setText(R.id.tv_leave_from_to_day, formatLeaveRange(main))
          .setText(R.id.tv_leave_days, formatLeaveDays(main))
          .setVisible(R.id.tv_leave_type, getLeaveTypeRight() != FieldRight.HIDDEN)
          .setVisible(R.id.tv_leave_days, getDaysRight() != FieldRight.HIDDEN);
        break;
      }
    }
  }

  /**
   * Null or empty gives an empty string. Otherwise every hyphen becomes a slash.
   */
  public final String formatDate(String date) {
    if (TextUtils.isEmpty(date)) return "";

    return date.replace("-", "/");
  }

  public final String formatDays(double days) {
    return FieldFormatter.formatNumber(days, 4);
  }

  public final FieldRight getDateFromRight() {
    return rightProvider.getRight("leaveapp", "dateFrom");
  }

  /**
   * Dates are reformatted before masking, so CENSORED masks the slash form. HIDDEN blanks a side,
   * and any other right leaves it. The joining hyphen is always added, so with both hidden the
   * result is a lone hyphen.
   */
  public final String formatLeaveRange(LeaveAppMain main) {
    String dateFrom = main.getDateFrom();
    String dateTo = main.getDateTo();

    dateFrom = formatDate(dateFrom);
    dateTo = formatDate(dateTo);

    switch (getDateFromRight()) {
      case CENSORED:
        dateFrom = FieldFormatter.mask(dateFrom);
        break;
      case HIDDEN:
        dateFrom = "";
        break;
    }

    switch (getDateToRight()) {
      case CENSORED:
        dateTo = FieldFormatter.mask(dateTo);
        break;
      case HIDDEN:
        dateTo = "";
        break;
    }
    return dateFrom + "-" + dateTo;
  }

  public final FieldRight getDateToRight() {
    return rightProvider.getRight("leaveapp", "dateTo");
  }

  public final FieldRight getDaysRight() {
    return rightProvider.getRight("leaveapp", "days");
  }

  /**
   * HIDDEN is not handled here because convert makes the days view invisible. CENSORED masks only
   * the number, and the unit is hour when UomChecker reports an hour unit, day otherwise.
   */
  public final String formatLeaveDays(LeaveAppMain main) {
    String days = formatDays(main.getDays());
    String headerDays = getDaysRight() == FieldRight.CENSORED ? FieldFormatter.mask(days) : days;

    return headerDays + mContext.getString(UomChecker.isHourUom(main.getEntitleTypeUom()) ? R.string.m18leaveessp_unit_hour : R.string.m18leaveessp_unit_day);
  }

  /**
   * Department, like name and position, follows the empId right, not a right of its own. Null
   * becomes empty before masking.
   */
  public final String getDeptDescText(ManLeaveApp title) {
    String deptDesc = title.getDeptDesc();
    if (deptDesc == null) deptDesc = "";

    if (getEmpIdRight() == FieldRight.CENSORED) {
      deptDesc = FieldFormatter.mask(deptDesc);
    }

    return deptDesc;
  }

  @Override
  public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
    if (view.getId() == R.id.iv_expand)
      toggleExpand(i);

  }

  public final FieldRight getEmpIdRight() {
    return rightProvider.getRight("leaveapp", "empId");
  }

  public final String getEmpNameText(ManLeaveApp title) {
    String empName = title.getEmpName();
    if (empName == null) empName = "";

    if (getEmpIdRight() == FieldRight.CENSORED) {
      empName = FieldFormatter.mask(empName);
    }

    return empName;
  }

  public final String getLeaveTypeText(LeaveAppMain main) {
    String leaveTypeDesc = main.getLeaveTypeDesc();
    if (leaveTypeDesc == null) leaveTypeDesc = "";

    if (getLeaveTypeRight() == FieldRight.CENSORED) {
      leaveTypeDesc = FieldFormatter.mask(leaveTypeDesc);
    }

    return leaveTypeDesc;
  }

  public final FieldRight getLeaveTypeRight() {
    return rightProvider.getRight("leaveapp", "leaveTypeId");
  }

  /**
   * Clearing the flag means every header starts with the down arrow and its first tap expands it.
   */
  @Override
  public void setNewData(@Nullable List<MultiItemEntity> newData) {
    if (newData != null) {
      for (MultiItemEntity entity : newData) {
        if (entity != null && entity instanceof ManLeaveApp) {
          ((ManLeaveApp) entity).setExpanded(false);
        }
      }
    }
    super.setNewData(newData);
  }

  public final String getPositionText(ManLeaveApp title) {
    String positionDesc = title.getPositionDesc();
    if (positionDesc == null) positionDesc = "";

    if (getEmpIdRight() == FieldRight.CENSORED) {
      positionDesc = FieldFormatter.mask(positionDesc);
    }

    return positionDesc;
  }

  /**
   * Maps the status codes N, I, R and Y to localized labels. Null, empty or any other code gives
   * an empty string.
   */
  public final String getStatusText(LeaveAppMain main) {
    if (!TextUtils.isEmpty(main.getStatus())) {
      switch (main.getStatus()) {
        case "N":
          return mContext.getString(R.string.m18leaveessp_status_not_submitted);
        case "I":
          return mContext.getString(R.string.m18leaveessp_status_approving);
        case "R":
          return mContext.getString(R.string.m18leaveessp_status_reject);
        case "Y":
          return mContext.getString(R.string.m18leaveessp_status_approved);
      }
    }

    return "";
  }

  /**
   * The position is a data index from the child click. The cast holds because only header rows
   * register the arrow click.
   */
  public void toggleExpand(int position) {
    MultiItemEntity item = getData().get(position);
    if (((ManLeaveApp) item).isExpanded()) {
      collapse(position);
    } else {
      expand(position);
    }
  }
}
