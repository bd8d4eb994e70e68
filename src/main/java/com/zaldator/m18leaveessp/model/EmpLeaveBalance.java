/*
 * Holds one entitlement type's balance for an employee: its id and description, plus entitled and
 * remaining amounts as doubles. LeaveBalance extends it to add a list item type.
 */
package com.zaldator.m18leaveessp.model;

/** An employee's balance of one entitlement type: entitled and still to apply for, in its unit. */
public class EmpLeaveBalance {
    private long entitleTypeId;
    private String entitleTypeDesc;
    private double leaveEnt;
    /**
     * A double, so part amounts fit, read in the unit named by uom.
     */
    private double balAppDays;
    /**
     * Unit text shared by leaveEnt and balAppDays.
     */
    private String uom;

    public long getEntitleTypeId() { return entitleTypeId; }
    public void setEntitleTypeId(long entitleTypeId) { this.entitleTypeId = entitleTypeId; }
    public String getEntitleTypeDesc() { return entitleTypeDesc; }
    public void setEntitleTypeDesc(String entitleTypeDesc) { this.entitleTypeDesc = entitleTypeDesc; }
    public double getLeaveEnt() { return leaveEnt; }
    public void setLeaveEnt(double leaveEnt) { this.leaveEnt = leaveEnt; }
    public double getBalAppDays() { return balAppDays; }
    public void setBalAppDays(double balAppDays) { this.balAppDays = balAppDays; }
    public String getUom() { return uom; }
    public void setUom(String uom) { this.uom = uom; }
}
