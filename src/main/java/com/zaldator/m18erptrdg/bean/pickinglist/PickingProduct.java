/*
 * Tracks one product line of a picking list: the quantity to pick, the final picked quantity, the
 * scanned quantity and an adjustment, plus lots, photos and base unit. useLotno marks products
 * counted by lot, with lotNos holding each lot's own quantity and scanned count. Every list and
 * baseUnit is null until set, and every quantity is a double starting at 0.
 */
package com.zaldator.m18erptrdg.bean.pickinglist;

import java.util.List;

/** A product to pick: how many, how many are picked (finalQty) and scanned, and by lot. */
public class PickingProduct {
    private long id;
    private String code;
    private String desc;
    /**
     * toBePicked, finalQty, scanned and adjQty are independent fields. Nothing here ties them
     * together, so any sum or comparison between them lives in the code that sets them.
     */
    private double toBePicked;
    private double finalQty;
    private double scanned;
    private double adjQty;
    private boolean useLotno;
    /**
     * Null until set, whatever useLotno says.
     */
    private List<LotNo> lotNos;
    /**
     * Photos are stored as plain strings.
     */
    private List<String> photos;
    private BaseUnit baseUnit;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public double getToBePicked() { return toBePicked; }
    public void setToBePicked(double toBePicked) { this.toBePicked = toBePicked; }
    public double getFinalQty() { return finalQty; }
    public void setFinalQty(double finalQty) { this.finalQty = finalQty; }
    public double getScanned() { return scanned; }
    public void setScanned(double scanned) { this.scanned = scanned; }
    public double getAdjQty() { return adjQty; }
    public void setAdjQty(double adjQty) { this.adjQty = adjQty; }
    public boolean isUseLotno() { return useLotno; }
    public void setUseLotno(boolean useLotno) { this.useLotno = useLotno; }
    public List<LotNo> getLotNos() { return lotNos; }
    public void setLotNos(List<LotNo> lotNos) { this.lotNos = lotNos; }
    public List<String> getPhotos() { return photos; }
    public void setPhotos(List<String> photos) { this.photos = photos; }
    public BaseUnit getBaseUnit() { return baseUnit; }
    public void setBaseUnit(BaseUnit baseUnit) { this.baseUnit = baseUnit; }

    /** One lot of the product with its picked and scanned quantities. */
    public static class LotNo {
        private long id;
        private String code;
        private String lot;
        private double qty;
        /**
         * A lot's scanned count is stored separately from the product's overall scanned total.
         */
        private double scanned;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getLot() { return lot; }
        public void setLot(String lot) { this.lot = lot; }
        public double getQty() { return qty; }
        public void setQty(double qty) { this.qty = qty; }
        public double getScanned() { return scanned; }
        public void setScanned(double scanned) { this.scanned = scanned; }
    }

    /** The unit that the quantities count in. */
    public static class BaseUnit {
        private long id;
        /**
         * Only the unit's id and code are kept; the product's quantities count in this unit.
         */
        private String code;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
    }
}
