/*
 * Declares what the form's handler may call back: redraws, confirm dialogs for currency and flow
 * type changes, showing a lookup, and fetching helpers by type.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;

/** The other-info form of an order, as its handler drives it. */
public interface SalesOrderFormHost {
  void refreshFooters();

  void refreshFooter(AppSettingFooter footer);

  /** Asks before a new currency drops the order's non-product lines. */
  void confirmCurrencyChange(LookupSelectedEvent event);

  void confirmFlowTypeChange(LookupSelectedEvent event);

  void showLookup(FilterConfig config);

  <T> T getHelper(Class<T> type);
}
