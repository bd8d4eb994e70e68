/*
 * Binds leave entitlement records to rows of labeled horizontal fields. The host detail view
 * decides whether the entitlement type heading and the forfeited field appear, and it supplies the
 * config used to format numbers. The period fields are hidden for non-date-specific entitlements
 * with a user-defined period unit. The unit code is mapped to a string resource.
 */
package com.zaldator.m18leaveessp.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.field.charTextField.CharTextFieldHorizontal;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.EmpLeaveEnt;
import com.zaldator.m18mobile.LeaveConfig;
import com.zaldator.m18mobile.LeaveDetailView;

import java.util.List;

public class EmpLeaveEntAdapter extends BaseQuickAdapter<EmpLeaveEnt, BaseViewHolder> {

  public LeaveDetailView host;

  public EmpLeaveEntAdapter(@Nullable List<EmpLeaveEnt> data, LeaveDetailView host) {
    super(R.layout.m18leaveessp_adapter_emp_leave_ent, data);
    this.host = host;
  }

  @Override
  public void convert(BaseViewHolder helper, EmpLeaveEnt item) {

    AppCompatTextView tvEntitleType = helper.getView(R.id.tv_entitle_type);
    CharTextFieldHorizontal ctfDateFrom = helper.getView(R.id.ctf_date_from);
    CharTextFieldHorizontal ctfDateTo = helper.getView(R.id.ctf_date_to);
    CharTextFieldHorizontal ctfEntDays = helper.getView(R.id.ctf_ent_day);
    CharTextFieldHorizontal ctfForfeitedAL = helper.getView(R.id.ctf_forfeited_al);
    CharTextFieldHorizontal ctfDateSpEnt = helper.getView(R.id.ctf_date_spec_ent);
    CharTextFieldHorizontal ctfSpecDate = helper.getView(R.id.ctf_spec_date);
    CharTextFieldHorizontal ctfEntPeriod = helper.getView(R.id.ctf_ent_period);
    CharTextFieldHorizontal ctfEntPeriodUnit = helper.getView(R.id.ctf_ent_period_unit);

    // The heading only appears for approved records, where it names accrual or current-year
    // entitlement. The forfeited field shows only for accrual entries.
    if (host.isApproved()) {
      tvEntitleType.setVisibility(View.VISIBLE);
      tvEntitleType.setText(item.isAccrual() ? R.string.m18leaveessp_title_accrual_ent
          : R.string.m18leaveessp_title_cur_year_ent);
      ctfForfeitedAL.setVisibility(item.isAccrual() ? View.VISIBLE : View.GONE);
    } else {
      tvEntitleType.setVisibility(View.GONE);
      ctfForfeitedAL.setVisibility(View.GONE);
    }

    // A "h" unit switches the label to hours. For any other unit, the label is not set here.
    if ("h".equals(item.getUom()))
      ctfEntDays.setLabel(R.string.m18leaveessp_label_ent_hours);

    ctfDateFrom.setValue(item.getDateFrom());
    ctfDateTo.setValue(item.getDateTo());
    ctfEntDays.setValue(getConfig().formatNumber(item.getEntDay()));
    ctfForfeitedAL.setValue(getConfig().formatNumber(item.getForfeitedAL()));

    ctfDateSpEnt.setVisibility(item.isDateSpecent() ? View.VISIBLE : View.GONE);
    ctfSpecDate.setVisibility(item.isDateSpecent() ? View.VISIBLE : View.GONE);
    // Hidden only when the entitlement is not date-specific and its unit is user-defined. In every
    // other case, including all date-specific ones, it is shown.
    ctfEntPeriod.setVisibility((!item.isDateSpecent() && isUserDefined(item.getEntPeriodUnit()))
        ? View.GONE : View.VISIBLE);
    ctfEntPeriodUnit.setVisibility((!item.isDateSpecent() && isUserDefined(item.getEntPeriodUnit()))
        ? View.GONE : View.VISIBLE);

    ctfDateSpEnt.setValue(item.isDateSpecent() ? R.string.m18leaveessp_btn_yes
        : R.string.m18leaveessp_btn_no);
    ctfSpecDate.setValue(item.getSpecificDate());
    ctfEntPeriod.setValue(String.valueOf(item.getEntPeriod()));
    // getPeriodUnitRes gives 0 for a null or unknown unit, and 0 is not a valid resource ID.
    ctfEntPeriodUnit.setValue(getPeriodUnitRes(item.getEntPeriodUnit()));
  }

  public final LeaveConfig getConfig() {
    return this.host.getConfig();
  }

  /**
   * Exact, case-sensitive comparison. A null unit gives false.
   */
  public final boolean isUserDefined(@Nullable  String periodUnit) {
    return "userdefined".equals(periodUnit);
  }

  /**
   * Maps the five known unit codes to their labels. Matching is case-sensitive.
   */
  @StringRes
  public final int getPeriodUnitRes(@Nullable String periodUnit) {
    if (periodUnit == null) return 0;

    switch (periodUnit) {
      case "userdefined":
        return R.string.m18leaveessp_period_unit_user_defined;
      case "day":
        return R.string.m18leaveessp_period_unit_day;
      case "week":
        return R.string.m18leaveessp_period_unit_week;
      case "year":
        return R.string.m18leaveessp_period_unit_year;
      case "month":
        return R.string.m18leaveessp_period_unit_month;
      default:
        return 0;
    }
  }
}
