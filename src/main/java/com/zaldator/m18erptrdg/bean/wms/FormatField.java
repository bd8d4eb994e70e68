/*
 * Plain mutable holder for one mapping inside a barcode format; it pairs a field name with a
 * target field and a barcode field, and adds an AppSettingFooter pattern, an order number and an
 * autoCopy flag, with no logic of its own.
 */
package com.zaldator.m18erptrdg.bean.wms;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;

/** One field of a barcode format: the barcode's key, the target module's field and how it shows. */
public class FormatField {
    private String field;
    private String tarField;
    private String barcodeField;
    private AppSettingFooter pattern;
    /**
     * order is an int that defaults to 0, and this class never sorts by it, so any ordering by it
     * happens in the caller.
     */
    private int order;
    private boolean autoCopy;

    public String getField() { return field; }
    public void setField(String field) { this.field = field; }
    public String getTarField() { return tarField; }
    public void setTarField(String tarField) { this.tarField = tarField; }
    public String getBarcodeField() { return barcodeField; }
    public void setBarcodeField(String barcodeField) { this.barcodeField = barcodeField; }
    public AppSettingFooter getPattern() { return pattern; }
    public void setPattern(AppSettingFooter pattern) { this.pattern = pattern; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public boolean isAutoCopy() { return autoCopy; }
    public void setAutoCopy(boolean autoCopy) { this.autoCopy = autoCopy; }
}
