/*
 * Plain mutable holder of one unique code with its qty and dualQty; the two quantities are stored
 * independently, with no check that they agree.
 */
package com.zaldator.m18erptrdg.bean.wms;

/** One scanned unique code of a row with its quantities; isQrCode is 0 for a QR code. */
public class UniqueCodeInfo {
    private String uniqueCode;
    private double qty;
    private double dualQty;
    /**
     * isQrCode is an int rather than a boolean, so any int is accepted, and it reads 0 when never
     * set.
     */
    private int isQrCode;

    public String getUniqueCode() { return uniqueCode; }
    public void setUniqueCode(String uniqueCode) { this.uniqueCode = uniqueCode; }
    public double getQty() { return qty; }
    public void setQty(double qty) { this.qty = qty; }
    public double getDualQty() { return dualQty; }
    public void setDualQty(double dualQty) { this.dualQty = dualQty; }
    public int getIsQrCode() { return isQrCode; }
    public void setIsQrCode(int isQrCode) { this.isQrCode = isQrCode; }
}
