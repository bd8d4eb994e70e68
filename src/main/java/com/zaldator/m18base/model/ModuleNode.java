/*
 * Enumerates the menu nodes, each tied to a code string. The codes mix styles (ERP, esspEmployee,
 * SalesOrder) and Java string comparison is case-sensitive, so each must be compared exactly as
 * written.
 */
package com.zaldator.m18base.model;

/** The module codes of the menu tree; ROOT is its top. */
public enum ModuleNode {
  ROOT("root"),
  ERP("ERP"),
  ESSP_EMPLOYEE("esspEmployee"),
  WORKFLOW("workflow"),
  DATA_CAPTURE("dataCapture"),
  DMS("dms"),
  DASHBOARD("dashboard"),
  Announcement("announcement"),
  E_MY_CLAIM("eMyClaim"),
  E_LEAVE_ENQUIRY("eLeaveEnquiry"),
  PUNCH_CARD("punchCard"),
  SALES_QUOTATION("SalesQuotation"),
  SALES_ORDER("SalesOrder"),
  PURCHASE_ORDER("PurchaseOrder"),
  STOCK_TAKE("StockTake"),
  PICKING_LIST("PickingList"),
  WMS_DATA_CAPTURE("wmsDataCapture"),
  Basic_DATA_CAPTURE("basicDataCapture"),
  POS_SCANNER("posScanner"),
  TMS("tms"),
  CUSTOMER("Customer"),
  VENDOR("Vendor"),
  PRODUCT("Product"),
  TELESCOPE("telescope");

  /**
   * Public and final, so code and getCode() read the same fixed value.
   */
  public final String code;

  ModuleNode(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }
}
