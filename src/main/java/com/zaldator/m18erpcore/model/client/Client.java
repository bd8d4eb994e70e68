/*
 * Holds one customer or vendor as loaded for its info page: its business entity, address lines,
 * contacts, and monthly and yearly totals. Every field is plain state set through its setter with
 * no checks, so unset ids and amounts stay 0 and unset strings stay null.
 */
package com.zaldator.m18erpcore.model.client;

import java.util.ArrayList;
import java.util.List;

/** A customer or vendor with its contact details and its amounts by month and year. */
public class Client {
  private long id;
  /**
   * CustomerInfoActivity sets this together with id before handing the client to its presenter, so
   * both must be filled before loading.
   */
  private long beId;
  private String beCode;
  private String beDesc;
  private String code;
  private String desc;
  private String clientType;
  private boolean acEnabled;
  /**
   * The four address lines are kept apart rather than joined, and any of them may be null.
   */
  private String ad1;
  private String ad2;
  private String ad3;
  private String ad4;
  private String tel;
  private String webSite;
  private String curSym;
  /**
   * Starts as an empty list, so a new client never returns null here. setManList replaces it with
   * whatever is passed, null included.
   */
  private List<Man> manList = new ArrayList<>();
  /**
   * The month and year figures come in pairs for the current and the last period, and each reads 0
   * until set.
   */
  private double amtCurMonth;
  private double amtLastMonth;
  private double invoiceCurMonth;
  private double invoiceLastMonth;
  /**
   * totalBal is the only figure without a current and last pair.
   */
  private double totalBal;
  private double amtCurYear;
  private double amtLastYear;
  private double invoiceCurYear;
  private double invoiceLastYear;

  /** A contact person of the client. */
  public static class Man {
    /**
     * Nested so that contacts stay tied to their client. desc and tel are both null until set.
     */
    private String desc;
    private String tel;

    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
  }

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public long getBeId() { return beId; }
  public void setBeId(long beId) { this.beId = beId; }
  public String getBeCode() { return beCode; }
  public void setBeCode(String beCode) { this.beCode = beCode; }
  public String getBeDesc() { return beDesc; }
  public void setBeDesc(String beDesc) { this.beDesc = beDesc; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public String getClientType() { return clientType; }
  public void setClientType(String clientType) { this.clientType = clientType; }
  public boolean isAcEnabled() { return acEnabled; }
  public void setAcEnabled(boolean acEnabled) { this.acEnabled = acEnabled; }
  public String getAd1() { return ad1; }
  public void setAd1(String ad1) { this.ad1 = ad1; }
  public String getAd2() { return ad2; }
  public void setAd2(String ad2) { this.ad2 = ad2; }
  public String getAd3() { return ad3; }
  public void setAd3(String ad3) { this.ad3 = ad3; }
  public String getAd4() { return ad4; }
  public void setAd4(String ad4) { this.ad4 = ad4; }
  public String getTel() { return tel; }
  public void setTel(String tel) { this.tel = tel; }
  public String getWebSite() { return webSite; }
  public void setWebSite(String webSite) { this.webSite = webSite; }
  public String getCurSym() { return curSym; }
  public void setCurSym(String curSym) { this.curSym = curSym; }
  /**
   * Returns the live list, not a copy, so adding to it changes this client.
   */
  public List<Man> getManList() { return manList; }
  public void setManList(List<Man> manList) { this.manList = manList; }
  public double getAmtCurMonth() { return amtCurMonth; }
  public void setAmtCurMonth(double amtCurMonth) { this.amtCurMonth = amtCurMonth; }
  public double getAmtLastMonth() { return amtLastMonth; }
  public void setAmtLastMonth(double amtLastMonth) { this.amtLastMonth = amtLastMonth; }
  public double getInvoiceCurMonth() { return invoiceCurMonth; }
  public void setInvoiceCurMonth(double invoiceCurMonth) { this.invoiceCurMonth = invoiceCurMonth; }
  public double getInvoiceLastMonth() { return invoiceLastMonth; }
  public void setInvoiceLastMonth(double invoiceLastMonth) { this.invoiceLastMonth = invoiceLastMonth; }
  public double getTotalBal() { return totalBal; }
  public void setTotalBal(double totalBal) { this.totalBal = totalBal; }
  public double getAmtCurYear() { return amtCurYear; }
  public void setAmtCurYear(double amtCurYear) { this.amtCurYear = amtCurYear; }
  public double getAmtLastYear() { return amtLastYear; }
  public void setAmtLastYear(double amtLastYear) { this.amtLastYear = amtLastYear; }
  public double getInvoiceCurYear() { return invoiceCurYear; }
  public void setInvoiceCurYear(double invoiceCurYear) { this.invoiceCurYear = invoiceCurYear; }
  public double getInvoiceLastYear() { return invoiceLastYear; }
  public void setInvoiceLastYear(double invoiceLastYear) { this.invoiceLastYear = invoiceLastYear; }
}
