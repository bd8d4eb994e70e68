/*
 * Seven fixed features. Code that switches on ClientFeature has no other case to handle.
 */
package com.zaldator.m18erpcore.model.client;

/** What a customer's or vendor's page offers. */
public enum ClientFeature {
  AR_BALANCE, TOTAL_INCOME, SALES_QUOTATION, SALES_ORDER, AP_BALANCE, TOTAL_EXPENDITURE, PURCHASE_ORDER
}
