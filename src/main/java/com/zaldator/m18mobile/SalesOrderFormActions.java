/*
 * Declares the calls the order's other-info form makes on its handler: lookup events for refresh,
 * reset and field change, footer value changes, opening a footer's lookup, and filling lookup
 * parameters.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;

import java.util.Map;

/** The other-info form of an order, as its fragment calls it. */
public interface SalesOrderFormActions {
  ModuleNode getModuleNode();

  void onRefresh(LookupSelectedEvent event);

  void onReset(LookupSelectedEvent event);

  void onFieldChange(LookupSelectedEvent event);

  void populateParams(Map<String, Object> params);

  void onFooterValueChanged(AppSettingFooter footer, String fieldName, Object value, CharSequence label);

  void openLookup(AppSettingFooter footer);

  BaseOrderPresenter<?> getOrderModel();
}
