/*
 * Pairs a check's type name with its violation level as two strings, so callers tell checks and
 * levels apart by string value; both are null until set.
 */
package com.zaldator.m18leaveessp.model;

/** A server check that fired before a save (leaveCircleCheck, overAppCheck, HKSLConCheck) and its violation: pro blocks, rem asks. */
public class CheckResult {
    private String type;
    private String violation;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViolation() {
        return violation;
    }

    public void setViolation(String violation) {
        this.violation = violation;
    }

}
