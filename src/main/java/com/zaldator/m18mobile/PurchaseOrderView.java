/*
 * Declares what the purchase order fragment can ask of its presenter: the order model, and texts
 * for the code, amount, currency and remark. It also covers field rights for the header, detail
 * and product; the vendor, contact person, code and template lookups with the handlers their picks
 * return to; and creating, saving or deleting an order.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18base.model.searchbean.single.LookupResult;

import java.util.Map;

/** The purchase order screen's presenter, as its fragment calls it. */
public interface PurchaseOrderView {
  /**
   * getModel and getOrderModel both return a PurchaseOrderModel; the declaration alone does not
   * say whether it is the same one.
   */
  PurchaseOrderModel getModel();

  PurchaseOrderModel getOrderModel();

  Map<String, String> getExtraValues();

  void onFieldLookup(LookupSelectedEvent event);

  void applyDefaultTemplate();

  void showTemplateSelector();

  void onTemplateSelected(TemplateSelectedEvent event);

  ModuleNode getModuleNode();

  String getTitle();

  boolean isEditMode();

  boolean isEditable();

  String getCodeDisplay();

  String getBusinessKey();

  void showCodeLookup();

  String getCurrencySymbol();

  String getCurrency();

  String getAmountDisplay();

  void onRateInput(String rate);

  String getRemark();

  boolean isDirty();

  boolean hasVendorSelected();

  void showVendorLookup();

  void onVendorSelected(LookupResult result);

  FieldRight getHeaderFieldRight();

  FieldRight getDetailFieldRight();

  void loadVendorDetails();

  void onCalcFieldChanged(FieldChangeEvent event);

  FieldRight getProductFieldRight();

  void applyTaxRate(Map<String, Object> newDataMap);

  void applyFieldValues(Map<String, Object> map);

  void showContactPersonLookup();

  void onLookupChanged(FilterEvent event);

  void createNewOrder();

  String getTemplate();

  void clearTemplate();

  void save();

  void delete();
}
