/*
 * Serves the order's lines tab: it opens a multi-select product lookup and writes a typed quantity
 * onto a line. After a quantity changes it recomputes line amounts and then the order total, and
 * redraws everything.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderFooter;
import com.zaldator.m18erptrdg.fragment.SOFooterFragment;

/** The lines tab of a sales order: picks the products to add and takes a line's quantity. */
public class SOFooterPresenter {
  private final SOFooterFragment view;

  public SOFooterPresenter(SOFooterFragment view) {
    this.view = view;
  }

  /** Several products at once; the order's screen adds them (FilterEvent "sot.proId"). */
  public void openProductLookup() {
    SalesOrderEditHelper helper = view.moduleContext.getModule(SalesOrderEditHelper.class);
    AppSettingFooter footer = helper.getProjectFooter();
    // The lookup stays shut when the settings lack the field or the order's items can't be edited.
    if (footer == null || !helper.isItemEditable()) {
      return;
    }
    FilterConfig config = new FilterConfig(view.getString(R.string.m18erptrdg_label_product), footer.getFieldName(),
        footer.getLookupType(), footer.getLookupFormatId());
    config.setBeId(helper.getBeId());
    config.setMultiSelect(true);
    view.moduleContext.openLookup(config);
  }

  /** A line's quantity typed in: its amount and the order's total follow; what is no number leaves it as it was. */
  public void updateQty(SalesOrderFooter footer, String text) {
    try {
      footer.setQty(Double.parseDouble(text.trim()));
    } catch (NumberFormatException e) {
      // Unlike the charge tab, bad input here is dropped silently, with no message.
      return;
    }
    SalesOrderEditHelper helper = view.moduleContext.getModule(SalesOrderEditHelper.class);
    // Line amounts must be worked out before the total, because updateTotal sums each line's
    // stored pre-tax amount and amount; the other order would total the old quantity.
    SalesOrderHelper.updateFooterAmounts(helper.getOrder());
    SalesOrderHelper.updateTotal(helper.getAppSetting(), helper.getOrder());
    view.moduleContext.refreshAll();
  }
}
