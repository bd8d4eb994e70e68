/*
 * Describes one entitlement as a flat bean: whether it accrues, its date span as strings, the
 * amounts entitled and forfeited in the unit uom, an optional specific date, and a period length
 * with its unit. Nothing here links these fields or checks them against one another.
 */
package com.zaldator.m18leaveessp.model;

/** One entitlement of an entitlement type: its period, the days entitled and forfeited. */
public class EmpLeaveEnt {
    private boolean accrual;
    private String uom;
    private String dateFrom;
    private String dateTo;
    /**
     * entDay and forfeitedAL are doubles read in the unit given by uom; nothing here subtracts one
     * from the other.
     */
    private double entDay;
    private double forfeitedAL;
    /**
     * dateSpecent and specificDate are stored apart; nothing here ties the flag to whether
     * specificDate is filled.
     */
    private boolean dateSpecent;
    private String specificDate;
    /**
     * entPeriod is a bare int whose unit is the text in entPeriodUnit.
     */
    private int entPeriod;
    private String entPeriodUnit;

    public boolean isAccrual() { return accrual; }
    public void setAccrual(boolean accrual) { this.accrual = accrual; }
    public String getUom() { return uom; }
    public void setUom(String uom) { this.uom = uom; }
    public String getDateFrom() { return dateFrom; }
    public void setDateFrom(String dateFrom) { this.dateFrom = dateFrom; }
    public String getDateTo() { return dateTo; }
    public void setDateTo(String dateTo) { this.dateTo = dateTo; }
    public double getEntDay() { return entDay; }
    public void setEntDay(double entDay) { this.entDay = entDay; }
    public double getForfeitedAL() { return forfeitedAL; }
    public void setForfeitedAL(double forfeitedAL) { this.forfeitedAL = forfeitedAL; }
    public boolean isDateSpecent() { return dateSpecent; }
    public void setDateSpecent(boolean dateSpecent) { this.dateSpecent = dateSpecent; }
    public String getSpecificDate() { return specificDate; }
    public void setSpecificDate(String specificDate) { this.specificDate = specificDate; }
    public int getEntPeriod() { return entPeriod; }
    public void setEntPeriod(int entPeriod) { this.entPeriod = entPeriod; }
    public String getEntPeriodUnit() { return entPeriodUnit; }
    public void setEntPeriodUnit(String entPeriodUnit) { this.entPeriodUnit = entPeriodUnit; }
}
