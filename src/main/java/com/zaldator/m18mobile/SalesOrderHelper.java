package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zaldator.m18base.model.erp.ModuleSetting;
import com.zaldator.m18base.model.searchbean.single.LookupResult;
import com.zaldator.m18erptrdg.bean.Client;
import com.zaldator.m18erptrdg.bean.TranPrice;
import com.zaldator.m18erptrdg.bean.TranProduct;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrder;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderCharge;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderFooter;
import com.zaldator.m18erptrdg.bean.salesorder.SalesOrderMain;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The rules of a sales order: what a customer, salesman or quotation brings, and its amounts. */
public class SalesOrderHelper {
  public static long moduleId;

  public static void init(long id) {
    moduleId = id;
  }

  /** A copy of the order as it stands, to compare with later. */
  public static String snapshot(SalesOrder order) {
    return JSON.toJSONString(order);
  }

  public static void applyCustomer(ModuleSetting setting, SalesOrder order, LookupResult customer) {
    SalesOrderMain main = order.getOrderMain();
    main.setCusId(customer.getKeyId());
    main.setCliCode(customer.getStCode());
    main.setCliDesc(customer.getStDesc());
  }

  public static void applyClient(ModuleSetting setting, SalesOrder order, Client client) {
    if (client != null && client.getId() > 0) {
      order.getOrderMain().setCusId(client.getId());
      order.getOrderMain().setCliCode(client.getCode());
      order.getOrderMain().setCliDesc(client.getDesc());
    }
  }

  public static void applySalesman(SalesOrder order, LookupResult salesman) {
    order.getOrderMain().setManId(salesman.getKeyId());
    order.getOrderMain().setManCode(salesman.getStCode());
    order.getOrderMain().setManDesc(salesman.getStDesc());
  }

  /** The server's values that follow from a field: kept with the order's other values. */
  public static void applyLookupValues(ModuleSetting setting, SalesOrder order, Map<String, Object> values) {
    if (values != null) {
      order.getOrderRemark().putAll(values);
    }
  }

  public static void applyChangedValues(ModuleSetting tranSetting, ModuleSetting setting, SalesOrder order,
      Map<String, Object> values) {
    applyLookupValues(setting, order, values);
  }

  /** A quotation's customer and lines become the order's. */
  public static void applySourceData(ModuleSetting tranSetting, ModuleSetting setting, SalesOrder order,
      LookupResult source, Map<String, Object> data) {
    Object cusId = data.get("mainso.cusId");
    if (cusId != null) {
      order.getOrderMain().setCusId(Long.parseLong(String.valueOf(cusId)));
    }
    Object footers = data.get("footers");
    if (footers != null) {
      order.getOrderFooter().addAll(JSONArray.parseArray(JSON.toJSONString(footers), SalesOrderFooter.class));
    }
    updateFooterAmounts(order);
    updateTotal(setting, order);
  }

  /** Each picked discount account becomes a charge of the order. */
  public static void addDiscounts(ModuleSetting setting, SalesOrder order, List<LookupResult> accounts) {
    if (accounts == null) {
      return;
    }
    for (LookupResult account : accounts) {
      SalesOrderCharge charge = new SalesOrderCharge();
      charge.setAccId(account.getKeyId());
      charge.setDesc(account.getStDesc());
      order.getOrderCharge().add(charge);
    }
  }

  /** The order's discount; a new order passes it on to every line. */
  public static void applyDiscount(ModuleSetting setting, SalesOrder order, double disc, boolean toLines) {
    order.getOrderMain().setDisc(disc);
    if (toLines) {
      for (SalesOrderFooter footer : order.getOrderFooter()) {
        footer.setDisc(disc);
      }
    }
  }

  /** A line's amount: quantity times unit price less its discount, then the order's tax. */
  public static void updateFooterAmounts(SalesOrder order) {
    double vatPer = order.getOrderMain().getVatPer();
    for (SalesOrderFooter footer : order.getOrderFooter()) {
      double preTax = footer.getQty() * footer.getUp() * (100 - footer.getDisc()) / 100;
      footer.setPreTaxAmt(preTax);
      footer.setAmt(preTax * (100 + vatPer) / 100);
    }
  }

  public static void updateTotal(ModuleSetting setting, SalesOrder order) {
    double preTax = 0;
    double amount = 0;
    for (SalesOrderFooter footer : order.getOrderFooter()) {
      preTax += footer.getPreTaxAmt();
      amount += footer.getAmt();
    }
    for (SalesOrderCharge charge : order.getOrderCharge()) {
      preTax += charge.getAmt();
      amount += charge.getAmt();
    }
    order.getOrderMain().setPreTaxAmount(preTax);
    order.getOrderMain().setAmount(amount);
  }

  /** A product line of one unit at the server's price. */
  public static SalesOrderFooter createFooter(SalesOrderMain main, TranProduct product, TranPrice price,
      String docDate) {
    SalesOrderFooter footer = new SalesOrderFooter();
    footer.setSourceType("pro");
    footer.setProId(product.getId());
    footer.setProCode(product.getCode());
    footer.setProDesc(product.getDesc());
    footer.setUnitId(product.getSaleUnitId());
    footer.setQty(1);
    footer.setUp(price == null ? 0 : price.getUp());
    footer.setDisc(price == null ? product.getDisc() : price.getDisc());
    footer.setDDate(docDate);
    footer.setCusDDate(docDate);
    return footer;
  }

  /** The header values that decide whether the order was changed. */
  public static Map<String, String> toFieldValues(SalesOrder order) {
    Map<String, String> values = new LinkedHashMap<>();
    SalesOrderMain main = order.getOrderMain();
    values.put("mainso.cusId", String.valueOf(main.getCusId()));
    values.put("mainso.manId", String.valueOf(main.getManId()));
    values.put("mainso.vatPer", String.valueOf(main.getVatPer()));
    values.put("mainso.disc", String.valueOf(main.getDisc()));
    values.put("sot", JSON.toJSONString(order.getOrderFooter()));
    return values;
  }

  /** The order's values that a lookup of its other info is filtered by. */
  public static void putParams(SalesOrderMain main, List<SalesOrderFooter> details, Map<String, Object> params) {
    if (main.getCusId() > 0) {
      params.put("cusId", main.getCusId());
    }
    params.put("lineCount", details.size());
  }

  /** The order's amounts again after its deposit rate changed. */
  public static void recalculateDeposit(SalesOrderMain main, List<SalesOrderFooter> details) {
    double amount = 0;
    for (SalesOrderFooter footer : details) {
      amount += footer.getAmt();
    }
    main.setAmount(amount);
  }
}
