package com.zaldator.m18base.model.erp;

/** A trading module's settings in one business entity, and why the user may not use it there. */
public class ModuleSetting {
    private long beId;
    private int qtyDecimalPlace;
    private String accessMessage;

    public long getBeId() { return beId; }
    public void setBeId(long beId) { this.beId = beId; }
    public int getQtyDecimalPlace() { return qtyDecimalPlace; }
    public void setQtyDecimalPlace(int qtyDecimalPlace) { this.qtyDecimalPlace = qtyDecimalPlace; }
    public String getAccessMessage() { return accessMessage; }
    public void setAccessMessage(String accessMessage) { this.accessMessage = accessMessage; }
}
