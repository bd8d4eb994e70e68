package com.zaldator.m18base.model.erp;

import java.util.Map;

/**
 * An ERP module's setting in one business entity, as the server gives it: the module's id, its
 * tax rate, whether codes are assigned by the system only, the ship-to defaults, the quantity and
 * amount decimals, and why access is refused (empty when it is granted).
 */
public class ModuleSetting {
  private long beId;
  private long moduleId;
  private double vatPer;
  private boolean sysAssignOnly;
  private int qtyDecimalPlace;
  private String amtDecimalPlace;
  private String accessMessage;
  private Map<String, Object> shipCodeMap;

  public long getBeId() { return beId; }
  public void setBeId(long beId) { this.beId = beId; }
  public long getModuleId() { return moduleId; }
  public void setModuleId(long moduleId) { this.moduleId = moduleId; }
  public double getVatPer() { return vatPer; }
  public void setVatPer(double vatPer) { this.vatPer = vatPer; }
  public boolean isSysAssignOnly() { return sysAssignOnly; }
  public void setSysAssignOnly(boolean sysAssignOnly) { this.sysAssignOnly = sysAssignOnly; }
  public int getQtyDecimalPlace() { return qtyDecimalPlace; }
  public void setQtyDecimalPlace(int qtyDecimalPlace) { this.qtyDecimalPlace = qtyDecimalPlace; }
  public String getAmtDecimalPlace() { return amtDecimalPlace; }
  public void setAmtDecimalPlace(String amtDecimalPlace) { this.amtDecimalPlace = amtDecimalPlace; }
  public String getAccessMessage() { return accessMessage; }
  public void setAccessMessage(String accessMessage) { this.accessMessage = accessMessage; }
  public Map<String, Object> getShipCodeMap() { return shipCodeMap; }
  public void setShipCodeMap(Map<String, Object> shipCodeMap) { this.shipCodeMap = shipCodeMap; }
}
