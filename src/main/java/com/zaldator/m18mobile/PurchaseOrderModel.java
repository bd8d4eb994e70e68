/*
 * Holds a purchase order being edited and answers the order screen's questions about it. Header
 * values come either from the order's main record or from the generic field values, looked up by
 * name. setupFooters must run before the vendor and contact footers are read, because it takes
 * those two fields out of the footer list and keeps them apart. Every charge change ends in the
 * same PurchaseOrderHelper recalculation, so the totals always match the charge list.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.Client;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrder;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderCharge;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderFooter;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderMain;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Edit state of a purchase order; the vendor and contact person fields are kept apart. It keeps
 * the order's charges too: a charge's amount or rate sets the order's totals again.
 */
public class PurchaseOrderModel extends BaseOrderPresenter<PurchaseOrder> implements PurchaseChargeManager {
  /**
   * Null until setupFooters meets the footer named mainpo.venId.
   */
  public AppSettingFooter vendorFooter;
  /**
   * Null until setupFooters meets the footer named mainpo.manId.
   */
  public AppSettingFooter contactFooter;

  public PurchaseOrderModel() {
    transaction = new PurchaseOrder();
  }

  @Override
  public void setupFooters(List<AppSettingFooter> footers) {
    // Removing through the iterator lets the list shrink mid-loop without a
    // ConcurrentModificationException. The caller's own list loses the two entries, so the parent
    // class sees only the rest. If a name appears twice, the later footer wins and both are
    // removed.
    Iterator<AppSettingFooter> it = footers.iterator();
    while (it.hasNext()) {
      AppSettingFooter footer = it.next();
      if ("mainpo.venId".equals(footer.getFieldName())) {
        vendorFooter = footer;
        it.remove();
      } else if ("mainpo.manId".equals(footer.getFieldName())) {
        contactFooter = footer;
        it.remove();
      }
    }
    super.setupFooters(footers);
  }

  private PurchaseOrderMain main() {
    return transaction.getOrderMain();
  }

  private String text(String field) {
    Object value = getFieldValue(field);
    // A missing value becomes "" rather than "null", so text fields never show that word.
    return value == null ? "" : String.valueOf(value);
  }

  private long id(String field) {
    Object value = getFieldValue(field);
    // A missing value gives 0. Any text that is not a plain whole number throws
    // NumberFormatException; for example, a Double prints as "12.0".
    return value == null ? 0 : Long.parseLong(String.valueOf(value));
  }

  public ModuleSetting getModuleSetting() {
    return appSetting;
  }

  public ModuleSetting getDiscountConfig() {
    return appSetting;
  }

  /** The header fields that the server's values are written to. */
  public List<AppSettingFooter> getFieldMapping() {
    return footerSettings;
  }

  public Map<String, String> getOriginalDataMap() {
    return getOriginalValues();
  }

  public void setOriginalDataMap(Map<String, String> values) {
    setOriginalValues(values);
  }

  public Client getVendor() {
    // An id of zero or below means no vendor is chosen, so null comes back instead of an empty
    // Client.
    if (main().getVenId() <= 0) {
      return null;
    }
    Client vendor = new Client();
    vendor.setId(main().getVenId());
    vendor.setBeId(getBeId());
    vendor.setCode(main().getVenCode());
    vendor.setDesc(main().getVenDesc());
    return vendor;
  }

  public long getVendorId() {
    return main().getVenId();
  }

  public LookupResult getVendorResult() {
    // Uses the same no-vendor rule as getVendor; the result carries only the id, code and
    // description.
    if (main().getVenId() <= 0) {
      return null;
    }
    LookupResult result = new LookupResult();
    result.setKeyId(main().getVenId());
    result.setStCode(main().getVenCode());
    result.setStDesc(main().getVenDesc());
    return result;
  }

  public AppSettingFooter getVendorFooter() {
    return vendorFooter;
  }

  public AppSettingFooter getContactFooter() {
    return contactFooter;
  }

  public List<PurchaseOrderFooter> getFooterList() {
    return transaction.getOrderFooter();
  }

  public String getTransDate() {
    return getTranDate();
  }

  public long getVirDeptId() {
    return id("mainpo.virDeptId");
  }

  public long getCurrencyId() {
    return id("mainpo.curId");
  }

  public double getRate() {
    return main().getRate();
  }

  public String getWarehouse() {
    return text("mainpo.warehouse");
  }

  public String getProductLocation() {
    return text("mainpo.proLocation");
  }

  public String getPostLocation() {
    return text("mainpo.postLocation");
  }

  public String getLotSerial() {
    return text("mainpo.lotSerial");
  }

  public long getPriceMode() {
    return id("mainpo.priceMode");
  }

  public String getPriceOption() {
    return text("mainpo.priceOption");
  }

  public int getDecimalSetting() {
    return getDecimalFormat();
  }

  public double getCodeValue() {
    // Returns the order's id widened to double, not its code.
    return main().getId();
  }

  public double getCurrentAmount() {
    return main().getAmount();
  }

  /** The amount as last loaded or saved. */
  public double getSavedAmount() {
    Map<String, String> saved = getOriginalValues();
    // Gives 0 when nothing is stored or the key is absent. Stored text that is not a number throws
    // NumberFormatException.
    return saved == null || saved.get("mainpo.amount") == null ? 0 : Double.parseDouble(saved.get("mainpo.amount"));
  }

  public String getCurrency() {
    // Returns the currency field's value as text, which is its id; getCurrencySymbol returns this
    // same text.
    return text("mainpo.curId");
  }

  public String getCurrencySymbol() {
    return getCurrency();
  }

  public String getBusinessKey() {
    return main().getCode() == null ? "" : main().getCode();
  }

  public String getTitle() {
    return getBusinessKey();
  }

  public String getRemark() {
    return main().getRemark() == null ? "" : main().getRemark();
  }

  public boolean isEditable() {
    return isEditMode();
  }

  public boolean canSelectProducts() {
    return isEditMode();
  }

  public void setTaxRate(double taxRate) {
    main().setVatPer(taxRate);
  }

  @Override
  public List<PurchaseOrderCharge> getCharges() {
    return transaction.getOrderCharge();
  }

  @Override
  public void clearCharges() {
    transaction.getOrderCharge().clear();
    // Each charge method below ends with this recalculation, so the totals follow every change to
    // the list.
    PurchaseOrderHelper.calculate(transaction);
  }

  @Override
  public void addCharge(PurchaseOrderCharge charge) {
    transaction.getOrderCharge().add(charge);
    PurchaseOrderHelper.calculate(transaction);
  }

  @Override
  public void updateChargeAmount(PurchaseOrderCharge charge, double newAmount) {
    // The charge is changed in place, so it must be one held in the order's charge list for the
    // recalculation to count it.
    charge.setAmt(newAmount);
    PurchaseOrderHelper.calculate(transaction);
  }

  /** The rate is a percentage of the lines' amount before tax. */
  @Override
  public void updateChargeRate(PurchaseOrderCharge charge, double newRate) {
    // Sums the pre-tax amounts of all lines. For lines of 200 and 300 and a rate of 10, the charge
    // becomes 500 × 10 / 100 = 50. With no lines the charge is 0 whatever the rate.
    double lines = 0;
    for (PurchaseOrderFooter footer : transaction.getOrderFooter()) {
      lines += footer.getPreTaxAmt();
    }
    updateChargeAmount(charge, lines * newRate / 100);
  }

  @Override
  public String formatDiscount(double discount) {
    // Always shows two decimals and a percent sign, whatever the module's decimal setting.
    return AmountFormatter.formatRate(discount, 2) + "%";
  }

  @Override
  public String formatAmount(double amount) {
    // Unlike formatDiscount, this follows the module setting and its decimal count.
    return AmountFormatter.formatAmount(appSetting, amount, getDecimalSetting());
  }
}
