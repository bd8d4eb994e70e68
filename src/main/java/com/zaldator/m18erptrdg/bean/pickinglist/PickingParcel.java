/*
 * One parcel of a picking list, holding its total quantity, its weight in kilograms and its three
 * dimensions in centimetres, as the field names state.
 */
package com.zaldator.m18erptrdg.bean.pickinglist;

/** A parcel of a picking list: its item count, weight and size. */
public class PickingParcel {
    /**
     * All values are doubles that read 0 until set, so an unset parcel reads as empty and
     * sizeless.
     */
    private double ttlQty;
    private double ttlWeightKG;
    private double lengthCm;
    private double widthCm;
    private double heightCm;

    public double getTtlQty() { return ttlQty; }
    public void setTtlQty(double ttlQty) { this.ttlQty = ttlQty; }
    public double getTtlWeightKG() { return ttlWeightKG; }
    public void setTtlWeightKG(double ttlWeightKG) { this.ttlWeightKG = ttlWeightKG; }
    public double getLengthCm() { return lengthCm; }
    public void setLengthCm(double lengthCm) { this.lengthCm = lengthCm; }
    public double getWidthCm() { return widthCm; }
    public void setWidthCm(double widthCm) { this.widthCm = widthCm; }
    public double getHeightCm() { return heightCm; }
    public void setHeightCm(double heightCm) { this.heightCm = heightCm; }
}
