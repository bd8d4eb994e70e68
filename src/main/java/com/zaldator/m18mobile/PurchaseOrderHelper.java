/*
 * Static rules that read and change a PurchaseOrder in place: header values from a vendor, a
 * manager or a map of values, discount accounts turned into charges, new lines built from a
 * product and its price, and the amount calculation. calculate works over lines and charges
 * together, and refreshFields copies the amount it sets into the header fields, so calculate has
 * to run first. toDataMap takes a snapshot of the key values that can be compared before and after
 * editing.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.Client;
import com.zaldator.m18erptrdg.bean.TranPrice;
import com.zaldator.m18erptrdg.bean.TranProduct;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrder;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderCharge;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderFooter;
import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderMain;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The rules of a purchase order: what a vendor, manager or the server brings, and its amounts. */
public class PurchaseOrderHelper {
  /** The values that decide whether the order was changed. */
  public static Map<String, String> toDataMap(PurchaseOrder order) {
    PurchaseOrderMain main = order.getOrderMain();
    // A LinkedHashMap keeps insertion order, so two snapshots of the same order hold the same
    // entries in the same order.
    Map<String, String> values = new LinkedHashMap<>();
    // Each value is stored as its String.valueOf text, so the snapshots compare as text.
    values.put("mainpo.venId", String.valueOf(main.getVenId()));
    values.put("mainpo.manId", String.valueOf(main.getManId()));
    values.put("mainpo.vatPer", String.valueOf(main.getVatPer()));
    values.put("mainpo.rate", String.valueOf(main.getRate()));
    values.put("mainpo.amount", String.valueOf(main.getAmount()));
    // All lines are stored as one JSON string, so a change to any line changes this entry.
    values.put("pot", JSON.toJSONString(order.getOrderFooter()));
    return values;
  }

  public static void applyManager(PurchaseOrder order, LookupResult manager) {
    // Only the manager's id, code and description are copied.
    order.getOrderMain().setManId(manager.getKeyId());
    order.getOrderMain().setManCode(manager.getStCode());
    order.getOrderMain().setManDesc(manager.getStDesc());
  }

  /** Each value of the map goes to the header field of that name. */
  public static void applyDataMap(List<AppSettingFooter> fields, PurchaseOrder order, Map<?, ?> values) {
    for (AppSettingFooter field : fields) {
      // Fields whose name is missing from the map keep their value; a key that is present with a
      // null value sets null.
      if (values.containsKey(field.getFieldName())) {
        field.setFieldValue(values.get(field.getFieldName()));
      }
    }
  }

  public static void applyFieldValues(ModuleSetting setting, List<AppSettingFooter> fields, PurchaseOrder order,
      Map<String, Object> values) {
    // Behaves the same as applyDataMap for these values.
    applyDataMap(fields, order, values);
  }

  /** The exchange rate; a new order's lines follow it at once. */
  public static void updateRate(ModuleSetting setting, PurchaseOrder order, double rate, boolean apply) {
    order.getOrderMain().setRate(rate);
    // When apply is false, the totals stay as they were until calculate runs.
    if (apply) {
      calculate(order);
    }
  }

  /** Line amounts (quantity times unit price less discount, then tax) and the order's totals. */
  public static void calculate(PurchaseOrder order) {
    PurchaseOrderMain main = order.getOrderMain();
    double preTax = 0;
    double amount = 0;
    for (PurchaseOrderFooter footer : order.getOrderFooter()) {
      // The discount is a percentage: a quantity of 3 at 10.00 with a discount of 5 gives 3 × 10 ×
      // 95 / 100 = 28.50.
      footer.setPreTaxAmt(footer.getQty() * footer.getUp() * (100 - footer.getDisc()) / 100);
      // VAT is the header's percentage and is the same for every line: 28.50 at a vatPer of 10
      // gives 28.50 × 110 / 100 = 31.35.
      footer.setAmt(footer.getPreTaxAmt() * (100 + main.getVatPer()) / 100);
      // The totals add up the line amounts that were just set, so amounts left from earlier never
      // count.
      preTax += footer.getPreTaxAmt();
      amount += footer.getAmt();
    }
    // Charges add their amount to both totals unchanged and without tax, so a charge of -5 lowers
    // both by 5.
    for (PurchaseOrderCharge charge : order.getOrderCharge()) {
      preTax += charge.getAmt();
      amount += charge.getAmt();
    }
    // Both totals are overwritten, so an order with no lines and no charges ends at 0.
    main.setPreTaxAmount(preTax);
    main.setAmount(amount);
  }

  /** The header fields that show the order's amounts take them again. */
  public static void refreshFields(List<AppSettingFooter> fields, PurchaseOrder order) {
    for (AppSettingFooter field : fields) {
      // Only the field named mainpo.amount is updated, matched by its exact name.
      if ("mainpo.amount".equals(field.getFieldName())) {
        field.setFieldValue(order.getOrderMain().getAmount());
      }
    }
  }

  public static void applyVendorResult(List<AppSettingFooter> fields, PurchaseOrder order, LookupResult vendor) {
    // Only the header's vendor id, code and description change; the lines are left as they are.
    order.getOrderMain().setVenId(vendor.getKeyId());
    order.getOrderMain().setVenCode(vendor.getStCode());
    order.getOrderMain().setVenDesc(vendor.getStDesc());
  }

  public static void applyVendor(PurchaseOrder order, Client vendor) {
    // A null vendor leaves the order unchanged; otherwise only the vendor id is set.
    if (vendor != null) {
      order.getOrderMain().setVenId(vendor.getId());
    }
  }

  /** Each picked discount account becomes a charge of the order. */
  public static void addDiscounts(ModuleSetting setting, PurchaseOrder order, List<LookupResult> accounts) {
    // A null list adds nothing, and so does an empty list.
    if (accounts == null) {
      return;
    }
    for (LookupResult account : accounts) {
      PurchaseOrderCharge charge = new PurchaseOrderCharge();
      charge.setAccId(account.getKeyId());
      charge.setDesc(account.getStDesc());
      // Charges are appended, so picking the same account twice gives two charges.
      order.getOrderCharge().add(charge);
    }
  }

  /** A line of one purchase unit at the server's price. */
  public static PurchaseOrderFooter createFooter(PurchaseOrderMain main, TranProduct product, TranPrice price,
      String priceOption) {
    PurchaseOrderFooter footer = new PurchaseOrderFooter();
    footer.setProId(product.getId());
    footer.setProCode(product.getCode());
    footer.setProDesc(product.getDesc());
    // The new line takes the product's purchase unit and starts at a quantity of 1.
    footer.setUnitId(product.getPurUnitId());
    footer.setQty(1);
    // Without a price, the unit price is 0 and the product's own discount applies; with a price,
    // both come from the price.
    footer.setUp(price == null ? 0 : price.getUp());
    footer.setDisc(price == null ? product.getDisc() : price.getDisc());
    // preTaxAmt and amt are not set here; calculate fills them in.
    return footer;
  }
}
