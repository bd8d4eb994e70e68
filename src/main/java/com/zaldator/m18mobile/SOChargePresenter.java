/*
 * Serves the sales order's charge tab: it opens a multi-select lookup of discount accounts and
 * writes a typed amount onto a charge. After an amount changes it recomputes the order total
 * through SalesOrderHelper and redraws the screen. The order and its settings are fetched from the
 * SalesOrderEditHelper module each time a method runs.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderCharge;
import com.zaldator.m18erptrdg.fragment.SOChargeFragment;

/** The discount and charge tab of a sales order: picks the discount accounts to add and sets their amounts. */
public class SOChargePresenter {
  private final SOChargeFragment view;

  public SOChargePresenter(SOChargeFragment view) {
    this.view = view;
  }

  /** Several accounts at once; the order's screen adds them (FilterEvent "sodisc.accId"). */
  public void openDiscountLookup() {
    SalesOrderEditHelper helper = view.moduleContext.getModule(SalesOrderEditHelper.class);
    AppSettingFooter footer = helper.getDiscountAccountFooter();
    // With no discount account field in the settings, no lookup opens at all.
    if (footer == null) {
      return;
    }
    FilterConfig config = new FilterConfig(view.getString(R.string.m18erptrdg_label_discount_account),
        footer.getFieldName(), footer.getLookupType(), footer.getLookupFormatId());
    config.setBeId(helper.getBeId());
    config.setMultiSelect(true);
    view.moduleContext.openLookup(config);
  }

  /** A charge's new amount: not a number leaves it as it was and says so. */
  public void updateChargeAmount(SalesOrderCharge charge, String text) {
    try {
      // Input is trimmed first, so " 12.5 " gives 12.5; an empty string throws like any other
      // non-number and shows the error.
      charge.setAmt(Double.parseDouble(text.trim()));
    } catch (NumberFormatException e) {
      view.moduleContext.showError(view.getString(R.string.m18erptrdg_error_amount));
      return;
    }
    SalesOrderEditHelper helper = view.moduleContext.getModule(SalesOrderEditHelper.class);
    // Only the total is recomputed: updateTotal adds a charge's amount straight into both the
    // pre-tax total and the amount, so line amounts need no update.
    SalesOrderHelper.updateTotal(helper.getAppSetting(), helper.getOrder());
    view.moduleContext.refreshAll();
  }
}
