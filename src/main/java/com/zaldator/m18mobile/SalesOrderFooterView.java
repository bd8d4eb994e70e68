/*
 * Declares what the presenter may call on the sales order screen: redraws of the footers, header,
 * amount, total or everything, the customer-change dialog, and module lookup by type.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.single.LookupResult;

/** The sales order screen as its presenter drives it. */
public interface SalesOrderFooterView extends TransactionView {
  void refreshFooters();

  LifecycleBinder2 lifecycleProvider();

  void onCustomerInfoLoaded(boolean success, String message);

  void refreshAll();

  void refreshAmount();

  void refreshTotal();

  void refreshHeader();

  void showChangeCustomerDialog(LookupResult customer);

  <T> T getModule(Class<T> type);
}
