package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.fragment.SOChargeFragment;

/** The discount and charge tab of a sales order: picks the discount accounts to add. */
public class SOChargePresenter {
  private final SOChargeFragment view;

  public SOChargePresenter(SOChargeFragment view) {
    this.view = view;
  }

  /** Several accounts at once; the order's screen adds them (FilterEvent "sodisc.accId"). */
  public void openDiscountLookup() {
    SalesOrderEditHelper helper = view.moduleContext.getModule(SalesOrderEditHelper.class);
    AppSettingFooter footer = helper.getDiscountAccountFooter();
    if (footer == null) {
      return;
    }
    FilterConfig config = new FilterConfig(view.getString(R.string.m18erptrdg_label_discount_account),
        footer.getFieldName(), footer.getLookupType(), footer.getLookupFormatId());
    config.setBeId(helper.getBeId());
    config.setMultiSelect(true);
    view.moduleContext.openLookup(config);
  }
}
