/*
 * Contract for a screen exposing an invoice's number, date, customer, products, tax rate, total,
 * status, currency and bank account, plus formatters turning numbers into price and amount text.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erpcore.model.client.InvoiceProduct;

import java.util.List;

public interface InvoiceInfo extends BaseView2 {
    String getInvoiceNo();

    String getAddress();

    String getInvoiceDate();

    String getRemark();

    List<InvoiceProduct> getProducts();

    String getCustomerName();

    float getTaxRate();

    float getTotal();

    String getDescription();

    String getBankAccount();

    String getStatus();

    String getCurrency();

    String formatPrice(double value);

    String formatAmount(double value);
}
