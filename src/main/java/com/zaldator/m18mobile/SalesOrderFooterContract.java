package com.zaldator.m18mobile;

import com.zaldator.m18base.model.FieldRight;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.searchbean.single.LookupResult;

import java.util.Map;

/** The sales order screen's presenter, as its fragments call it. */
public interface SalesOrderFooterContract {
  void onCustomerLookup(LookupResult customer);

  void onMultiLookup(FilterEvent event);

  void openQuotationLookup();

  void openCustomerLookup();

  void openContactLookup();

  void openTemplateLookup();

  void onContactSelected(TemplateSelectedEvent event);

  void loadCustomerInfo();

  void onFieldChanged(FieldChangeEvent field);

  void onLookupChanged(LookupSelectedEvent event);

  void selectCustomer(LookupResult customer);

  void changeBusinessEntity(long beId);

  boolean hasSelectedCustomer();

  void onDiscountChanged(String discount);

  void updateTaxRate(String taxRate);

  String getAmountText();

  String getTotalText();

  boolean hasFooterSettings();

  boolean isNewRecord();

  boolean isEditMode();

  SalesOrderEditHelper getModel();

  FieldRight getCustomerFieldRight();

  FieldRight getContactFieldRight();

  FieldRight getItemFieldRight();

  String getCurrencyCode();

  String getOrgName();

  String getDocNo();

  String getDescription();

  boolean isModified();

  Map<String, String> getExtraValues();

  void openCodeLookup();

  String getDocId();

  void lookupBusinessEntity();

  void clearTemplate();

  String getBusinessEntity();

  String getTemplate();

  FieldRight getTaxRateFieldRight();

  boolean canDelete();

  boolean isTaxEnabled();

  boolean isTaxInclusive();

  String getAmountLabelExtra();

  void save();

  void saveAs();

  void delete();

  void createNewOrder();

  void applyDefaultTemplate();

  AppSettingFooter getAppSettingFooter();

  void applyAppSettingFooter(AppSettingFooter footer, String value);
}
