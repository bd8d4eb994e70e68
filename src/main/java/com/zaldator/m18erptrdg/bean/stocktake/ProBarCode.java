/*
 * Mutable stock-take record of one product barcode: the barcode string, basic and barcode unit ids
 * and codes, two quantities, a unit ratio kept as a numerator and denominator pair, and lot data.
 * It implements Cloneable so callers can take an independent copy. Every field is a primitive or
 * an immutable String, so the shallow copy made by Object.clone already shares no mutable state
 * with the original.
 */
package com.zaldator.m18erptrdg.bean.stocktake;

/**
 * A product's barcode: the product, the unit it counts in (with its ratio to the basic unit),
 * the quantity one scan adds, and the lot it marks.
 */
public class ProBarCode implements Cloneable {
    private long id;
    private long beId;
    private String barCode;
    private long basicUnitId;
    private String basicUnitCode;
    private long barCodeUnitId;
    private String barCodeUnitCode;
    /**
     * barCodeQty and finalizedQty are separate values, and neither is updated when the other
     * changes.
     */
    private double barCodeQty;
    private double finalizedQty;
    /**
     * ratioN and ratioD start at 1 rather than 0, so an unset ratio is 1/1 and an unset ratioD is
     * not zero; for example, a caller that sets ratioN to 12 and leaves ratioD reads a ratio of
     * 12/1.
     */
    private double ratioN = 1;
    private double ratioD = 1;
    private long lotNoId;
    private String lotNo;
    private String lotnoLot;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getBeId() { return beId; }
    public void setBeId(long beId) { this.beId = beId; }
    public String getBarCode() { return barCode; }
    public void setBarCode(String barCode) { this.barCode = barCode; }
    public long getBasicUnitId() { return basicUnitId; }
    public void setBasicUnitId(long basicUnitId) { this.basicUnitId = basicUnitId; }
    public String getBasicUnitCode() { return basicUnitCode; }
    public void setBasicUnitCode(String basicUnitCode) { this.basicUnitCode = basicUnitCode; }
    public long getBarCodeUnitId() { return barCodeUnitId; }
    public void setBarCodeUnitId(long barCodeUnitId) { this.barCodeUnitId = barCodeUnitId; }
    public String getBarCodeUnitCode() { return barCodeUnitCode; }
    public void setBarCodeUnitCode(String barCodeUnitCode) { this.barCodeUnitCode = barCodeUnitCode; }
    public double getBarCodeQty() { return barCodeQty; }
    public void setBarCodeQty(double barCodeQty) { this.barCodeQty = barCodeQty; }
    public double getFinalizedQty() { return finalizedQty; }
    public void setFinalizedQty(double finalizedQty) { this.finalizedQty = finalizedQty; }
    public double getRatioN() { return ratioN; }
    public void setRatioN(double ratioN) { this.ratioN = ratioN; }
    public double getRatioD() { return ratioD; }
    public void setRatioD(double ratioD) { this.ratioD = ratioD; }
    public long getLotNoId() { return lotNoId; }
    public void setLotNoId(long lotNoId) { this.lotNoId = lotNoId; }
    public String getLotNo() { return lotNo; }
    public void setLotNo(String lotNo) { this.lotNo = lotNo; }
    public String getLotnoLot() { return lotnoLot; }
    public void setLotnoLot(String lotnoLot) { this.lotnoLot = lotnoLot; }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
