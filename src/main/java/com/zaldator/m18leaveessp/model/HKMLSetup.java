/*
 * Two plain int day counts; both default to 0 until set, and nothing here checks that
 * daysBeforeConfine stays within totalDays.
 */
package com.zaldator.m18leaveessp.model;

/** Hong Kong maternity leave setup: its length in days and how long before the expected confinement it may start. */
public class HKMLSetup {
    private int totalDays;
    private int daysBeforeConfine;

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getDaysBeforeConfine() {
        return daysBeforeConfine;
    }

    public void setDaysBeforeConfine(int daysBeforeConfine) {
        this.daysBeforeConfine = daysBeforeConfine;
    }

}
