/*
 * Holds the mutable state that BasePresenter reads and writes for one order screen. An order has a
 * code lookup result only once the server has loaded or saved it, and isNewRecord and getDocId
 * follow from that. Header values are looked up by field name among the footer settings. Most
 * getters return fixed answers or the same appSetting object.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18base.model.searchbean.single.LookupResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The edit state of an order screen: the order itself, the module setting of its business
 * entity, the header fields the server gives (footer settings, with their values), the chosen
 * template and the values as last loaded or saved.
 */
public class BaseOrderPresenter<T> {
  public T transaction;
  public Object orderSnapshot;
  /**
   * Starts as an empty ModuleSetting, so isTaxEnabled can read it before any settings load.
   */
  public ModuleSetting appSetting = new ModuleSetting();
  /**
   * setupFooters replaces this list with the one passed in; the list is not copied.
   */
  public List<AppSettingFooter> footerSettings = new ArrayList<>();
  /** The remark fields of the order's remarks tab. */
  public List<AppSettingFooter> remarkSettings = new ArrayList<>();
  /**
   * 0 until a business entity is chosen; changeBusinessEntity sets it before a new order is built.
   */
  public long beId;
  public long moduleId;
  public String lookupModule = "";
  public final TemplateConfig templateConfig = new TemplateConfig();
  public boolean templateClearing;
  /**
   * Null until an order is first loaded or saved; BasePresenter then fills it from getExtraValues.
   */
  public Map<String, String> originalValues;
  /**
   * Null marks a new order. Loading or saving sets it, and deleting clears it again.
   */
  public LookupResult codeResult;
  public LookupResult status;
  public boolean editMode = true;

  /** The template the order follows; 0 when none. */
  public static class TemplateConfig {
    public long templateId;
    public String templateCode = "";
    public String templateDesc = "";

    /**
     * Changes only the id; code and description keep their old values.
     */
    public void setTemplateId(long templateId) {
      this.templateId = templateId;
    }
  }

  public void setupFooters(List<AppSettingFooter> footers) {
    footerSettings = footers;
  }

  public T getTransaction() {
    return transaction;
  }

  public T getOrder() {
    return transaction;
  }

  public void setOrder(T order) {
    transaction = order;
  }

  public ModuleSetting getAppSetting() {
    return appSetting;
  }

  /**
   * Transaction and discount settings are the same object as appSetting.
   */
  public ModuleSetting getTranSetting() {
    return appSetting;
  }

  public ModuleSetting getDiscountSetting() {
    return appSetting;
  }

  public long getBeId() {
    return beId;
  }

  public long getModuleId() {
    return moduleId;
  }

  public String getLookupModule() {
    return lookupModule;
  }

  public boolean isTaxEnabled() {
    // Tax counts as on only for a VAT percentage above 0.
    return appSetting.getVatPer() > 0;
  }

  public boolean isTaxRateIntOnly() {
    return false;
  }

  public boolean isDescLocked() {
    return false;
  }

  /** The value of a header field as the server's footer settings hold it, or null. */
  public Object getFieldValue(String fieldName) {
    // Linear scan in list order; the first footer with the name wins. A null fieldName throws
    // NullPointerException.
    for (AppSettingFooter footer : footerSettings) {
      if (fieldName.equals(footer.getFieldName())) {
        return footer.getFieldValue();
      }
    }
    return null;
  }

  public String getTranDate() {
    // Today's date in the form yyyy-MM-dd; Locale.ENGLISH keeps the digits ASCII whatever the
    // device locale.
    return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
  }

  public TemplateConfig getTemplateConfig() {
    return templateConfig;
  }

  public long getTemplateId() {
    return templateConfig.templateId;
  }

  public void setTemplateClearing(boolean templateClearing) {
    this.templateClearing = templateClearing;
  }

  public Map<String, String> getOriginalValues() {
    return originalValues;
  }

  public void setOriginalValues(Map<String, String> originalValues) {
    this.originalValues = originalValues;
  }

  public void setCodeResult(LookupResult codeResult) {
    this.codeResult = codeResult;
  }

  /** The picked customer: the code lookup's row of a loaded order, or null. */
  public LookupResult getCustomer() {
    return null;
  }

  public LookupResult getStatus() {
    return status;
  }

  public boolean isItemEditable() {
    return editMode;
  }

  public boolean isEditMode() {
    return editMode;
  }

  /** An order the server has not saved yet. */
  public boolean isNewRecord() {
    // Only codeResult decides this, so clearing it makes the current order count as new again.
    return codeResult == null;
  }

  public String getCurrencyCode() {
    // Currency from the "mainso.curId" header field; "" when no footer carries that field.
    Object value = getFieldValue("mainso.curId");
    return value == null ? "" : String.valueOf(value);
  }

  public String getDocId() {
    // The saved key id as text, or "" for a new order; delete treats "" as nothing to delete.
    return codeResult == null ? "" : String.valueOf(codeResult.getKeyId());
  }

  /** Decimal places of amounts. */
  public int getDecimalFormat() {
    // Always 2 places here.
    return 2;
  }
}
