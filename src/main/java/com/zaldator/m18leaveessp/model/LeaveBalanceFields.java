/*
 * Holds a field name with three label strings, messEn, messSc and messTc; picking the label for
 * the current language is left to callers, and any of them may be null until set.
 */
package com.zaldator.m18leaveessp.model;

/** A balance column the server sets up: the field it shows and its label in each language. */
public class LeaveBalanceFields {
    private String fieldName;
    private String messEn;
    private String messSc;
    private String messTc;

    public String getFieldName() { return fieldName; }
    public void setFieldName(String fieldName) { this.fieldName = fieldName; }
    public String getMessEn() { return messEn; }
    public void setMessEn(String messEn) { this.messEn = messEn; }
    public String getMessSc() { return messSc; }
    public void setMessSc(String messSc) { this.messSc = messSc; }
    public String getMessTc() { return messTc; }
    public void setMessTc(String messTc) { this.messTc = messTc; }
}
