/*
 * Holds one salary payment's payment date and name, pay method description, transaction amount and
 * date, sym, employee code and a showSalaryAmt flag, on top of the Payroll state, and carries it
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same sequence. This sequence differs from PaySlip's: here the flag byte comes before empCode
 * rather than last.
 */
package com.zaldator.m18payessp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SalaryPayment extends Payroll implements Parcelable  {
    private String empCode;
    private String payMethodDesc;
    /**
     * Starts as true for objects made with the no-argument constructor; unparcelling replaces it
     * with the stored byte.
     */
    private boolean showSalaryAmt = true;
    private String sym;
    private double tranAmt;
    private String tranDate;
    private String paymentDate;
    private String paymentName;

    public SalaryPayment() {
    }

    public String getEmpCode() {
        return this.empCode;
    }

    public String getPayMethodDesc() {
        return this.payMethodDesc;
    }

    public String getPaymentDate() {
        return this.paymentDate;
    }

    public String getPaymentName() { return this.paymentName; }

    public String getSym() {
        return this.sym;
    }

    public double getTranAmt() {
        return this.tranAmt;
    }

    public String getTranDate() {
        return this.tranDate;
    }

    public boolean isShowSalaryAmt() {
        return this.showSalaryAmt;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setPayMethodDesc(String payMethodDesc) {
        this.payMethodDesc = payMethodDesc;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentName(String paymentName) { this.paymentName = paymentName; }

    public void setShowSalaryAmt(boolean showSalaryAmt) {
        this.showSalaryAmt = showSalaryAmt;
    }

    public void setSym(String sym) { this.sym = sym; }

    public void setTranAmt(double tranAmt) {
        this.tranAmt = tranAmt;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    /**
     * Returning 0 declares that no file descriptors or other special objects are in the parcelled
     * data.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Every write here is matched by a read at the same position in SalaryPayment(Parcel).
     * Inserting a field in only one of the two places shifts all later values, so a String read
     * might land on the bytes of tranAmt.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Payroll's fields are written first because super(in) reads them first.
        super.writeToParcel(dest, flags);
        dest.writeString(this.paymentDate);
        dest.writeString(this.paymentName);
        dest.writeString(this.payMethodDesc);
        dest.writeDouble(this.tranAmt);
        dest.writeString(this.sym);
        dest.writeString(this.tranDate);
        // The boolean is written as a single byte, 1 or 0, between tranDate and empCode.
        dest.writeByte(showSalaryAmt ? (byte)1 : (byte)0);
        dest.writeString(this.empCode);
    }

    /**
     * Reverses writeToParcel: the Payroll part comes first, then the eight fields in their written
     * order.
     */
    public SalaryPayment(Parcel in) {
        super(in);
        this.paymentDate = in.readString();
        this.paymentName = in.readString();
        this.payMethodDesc = in.readString();
        this.tranAmt = in.readDouble();
        this.sym = in.readString();
        this.tranDate = in.readString();
        // Any nonzero byte yields true.
        this.showSalaryAmt = in.readByte() != (byte) 0;
        this.empCode = in.readString();
    }

    /**
     * Looked up by Android as the Parcelable factory when SalaryPayment objects or arrays are read
     * back.
     */
    public static final Creator<SalaryPayment> CREATOR = new Creator<SalaryPayment>() {
        public SalaryPayment createFromParcel(Parcel source) {
            return new SalaryPayment(source);
        }

        public SalaryPayment[] newArray(int size) {
            return new SalaryPayment[size];
        }
    };
}
