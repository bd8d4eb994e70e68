/*
 * Holds one pay slip's gross and net pay, pay period, payment date, source description, sym,
 * employee code and a showSalaryAmt flag, on top of the state inherited from Payroll, and lets the
 * object pass between Android components inside a Parcel. writeToParcel writes the Payroll part
 * through super and then this class's fields in a fixed order. The Parcel constructor reads them
 * back in that same order. CREATOR calls that constructor whenever the system rebuilds an
 * instance.
 */
package com.zaldator.m18payessp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaySlip extends Payroll implements Parcelable  {
    private String empCode;
    private double grossPay;
    private double netPay;
    private String payPeriod;
    private String paymentDate;
    private String sourceDesc;
    /**
     * Defaults to true for objects made with the no-argument constructor; the Parcel constructor
     * overwrites it with the value it reads.
     */
    private boolean showSalaryAmt = true;
    private String sym;

    public PaySlip() {
    }

    public String getEmpCode() {
        return this.empCode;
    }

    public double getGrossPay() {
        return this.grossPay;
    }

    public double getNetPay() {
        return this.netPay;
    }

    public String getPayPeriod() {
        return this.payPeriod;
    }

    public String getPaymentDate() {
        return this.paymentDate;
    }

    public String getSourceDesc() {
        return this.sourceDesc;
    }

    public String getSym() {
        return this.sym;
    }

    public boolean isShowSalaryAmt() {
        return this.showSalaryAmt;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setGrossPay(double grossPay) {
        this.grossPay = grossPay;
    }

    public void setNetPay(double netPay) {
        this.netPay = netPay;
    }

    public void setPayPeriod(String payPeriod) {
        this.payPeriod = payPeriod;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setShowSalaryAmt(boolean showSalaryAmt) {
        this.showSalaryAmt = showSalaryAmt;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public void setSym(String sym) {
        this.sym = sym;
    }

    /**
     * Returning 0 declares that the parcelled data holds no special objects such as file
     * descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values carry no names, so this write order is a contract with PaySlip(Parcel). For
     * example, swapping the netPay and grossPay writes without changing the reads would silently
     * exchange the two amounts.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited Payroll state must go first, because the constructor's super(in) consumes
        // it before reading any field below.
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.netPay);
        dest.writeString(this.payPeriod);
        dest.writeString(this.sym);
        dest.writeDouble(this.grossPay);
        dest.writeString(this.sourceDesc);
        dest.writeString(this.paymentDate);
        dest.writeString(this.empCode);
        // The flag is stored as one byte: 1 for true and 0 for false.
        dest.writeByte(showSalaryAmt ? (byte)1 : (byte)0);
    }

    /**
     * Rebuilds a slip from a Parcel filled by writeToParcel, reading the Payroll part first and
     * then each field in exactly the written order.
     */
    public PaySlip(Parcel in) {
        super(in);
        this.netPay = in.readDouble();
        this.payPeriod = in.readString();
        this.sym = in.readString();
        this.grossPay = in.readDouble();
        this.sourceDesc = in.readString();
        this.paymentDate = in.readString();
        this.empCode = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true restores true and 0 restores
        // false.
        this.showSalaryAmt = in.readByte() != (byte) 0;
    }

    /**
     * Android finds this public static field by name to create single instances and arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<PaySlip> CREATOR = new Parcelable.Creator<PaySlip>() {
        public PaySlip createFromParcel(Parcel source) {
            return new PaySlip(source);
        }

        public PaySlip[] newArray(int size) {
            return new PaySlip[size];
        }
    };
}
