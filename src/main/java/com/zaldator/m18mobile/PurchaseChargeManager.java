/*
 * Keeps the charges on a purchase order, lets callers add or clear charges and change a charge's
 * amount or rate, and formats discount and amount values as text.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.purchaseorder.PurchaseOrderCharge;

import java.util.List;

public interface PurchaseChargeManager {
    List<PurchaseOrderCharge> getCharges();

    void clearCharges();

    void addCharge(PurchaseOrderCharge charge);

    void updateChargeAmount(PurchaseOrderCharge charge, double newAmount);

    void updateChargeRate(PurchaseOrderCharge charge, double newRate);

    String formatDiscount(double discount);

    String formatAmount(double amount);
}
