/*
 * The purchase order presenter reads models and the lifecycle binding from the screen and asks it
 * to redraw the header, amounts, total, footer list or whole view, to show the access result and
 * messages, and to confirm a vendor change.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.single.LookupResult;

/** The purchase order screen as its presenter drives it. */
public interface PurchaseOrderContract extends TransactionView {
  <T> T getModel(Class<T> type);

  LifecycleBinder2 getLifecycleProvider();

  void updateHeader();

  /** Asks before another vendor replaces the one whose lines the order holds. */
  void confirmVendorChange(LookupResult vendor);

  void refreshView();

  void showAccessResult(boolean enabled, String message);

  void updateAmount();

  void updateTotal();

  void updateFooterList();

  void showMessage(String message);
}
