/*
 * Plain holder for the single claim line. The claim type and the currency each appear as an id
 * plus a code and a description, all set separately, so keeping them matched is up to the caller.
 */
package com.zaldator.m18claimessp.model;

/** One claim line as the server saves it (footerJson): type, date, amount in a currency, text. */
public class MyClaimFooter {
  private long claimTypeId;
  private String claimTypeCode;
  private String claimTypeDesc;
  private String desc;
  /**
   * Dates are plain strings; the claim form only passes text of the 4-2-2 digit shape.
   */
  private String date;
  private String paymentDate;
  /**
   * A double that is 0 when unset, the same value an empty amount field gives in the form.
   */
  private double amount;
  /**
   * Holds the currency id, not its code; curCode and curDesc carry the text.
   */
  private long currency;
  private String curCode;
  private String curDesc;

  public long getClaimTypeId() { return claimTypeId; }
  public void setClaimTypeId(long claimTypeId) { this.claimTypeId = claimTypeId; }
  public String getClaimTypeCode() { return claimTypeCode; }
  public void setClaimTypeCode(String claimTypeCode) { this.claimTypeCode = claimTypeCode; }
  public String getClaimTypeDesc() { return claimTypeDesc; }
  public void setClaimTypeDesc(String claimTypeDesc) { this.claimTypeDesc = claimTypeDesc; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public String getDate() { return date; }
  public void setDate(String date) { this.date = date; }
  public String getPaymentDate() { return paymentDate; }
  public void setPaymentDate(String paymentDate) { this.paymentDate = paymentDate; }
  public double getAmount() { return amount; }
  public void setAmount(double amount) { this.amount = amount; }
  public long getCurrency() { return currency; }
  public void setCurrency(long currency) { this.currency = currency; }
  public String getCurCode() { return curCode; }
  public void setCurCode(String curCode) { this.curCode = curCode; }
  public String getCurDesc() { return curDesc; }
  public void setCurDesc(String curDesc) { this.curDesc = curDesc; }
}
