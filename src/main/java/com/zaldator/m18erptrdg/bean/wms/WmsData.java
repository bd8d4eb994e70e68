/*
 * Mutable row of a WMS group. It holds raw field values, display and description maps, product,
 * unit, quantity and scan-state values, the names of the fields that hold product id, qty, unit id
 * and dual qty, and the unique codes scanned into the row. The maps and the list are created up
 * front, so a fresh row returns empty collections rather than null. setData copies the incoming
 * map into a new HashMap, while every other setter keeps the reference it receives.
 */
package com.zaldator.m18erptrdg.bean.wms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/** One row of a WMS group: a scanned product with its target-module field values. */
public class WmsData {
    /**
     * The getter exposes the concrete HashMap type, and its Object values have to be cast by the
     * reader.
     */
    private HashMap<String, Object> data = new HashMap<>();
    /**
     * displayData is a LinkedHashMap, so its entries come back in insertion order, unlike descData
     * and dDescData, whose HashMap iteration order is unspecified.
     */
    private LinkedHashMap<String, String> displayData = new LinkedHashMap<>();
    private HashMap<String, String> descData = new HashMap<>();
    /**
     * The accessors for dDescData are spelled getdDescData and setdDescData, with a lowercase d
     * after get and set; renaming them can change the property name that bean-style serializers
     * derive.
     */
    private HashMap<String, String> dDescData = new HashMap<>();
    private String barcode;
    private String proBarCode;
    private String proCode;
    private long proId;
    private String unitCode;
    private double qty;
    private double dualQty;
    /**
     * scanned, finalized, isQrCode, isSameFormatId and customRow are ints rather than booleans,
     * and each defaults to 0.
     */
    private int scanned;
    private int finalized;
    private double proportion;
    private String sourceType;
    /**
     * These four strings hold only field names; the class never uses them to look anything up in
     * data, so keeping them in step with data is the caller's job.
     */
    private String proIdFieldName;
    private String qtyFieldName;
    private String unitIdFieldName;
    private String dualQtyFieldName;
    private List<UniqueCodeInfo> uniqueCodeInfoList = new ArrayList<>();
    private int isQrCode;
    private int isSameFormatId;
    private int customRow;
    private String message;
    private boolean checked;
    /**
     * __id keeps its double underscore in the get__id and set__id accessors, and it defaults to 0.
     */
    private long __id;
    private boolean ignoreDualUnitId;
    private String proImgCode;

    public HashMap<String, Object> getData() { return data; }
    /**
     * Because the map is copied, later changes to the caller's map do not reach this row; a null
     * argument makes the HashMap constructor throw NullPointerException.
     */
    public void setData(java.util.Map<String, Object> data) { this.data = new HashMap<>(data); }
    public LinkedHashMap<String, String> getDisplayData() { return displayData; }
    public void setDisplayData(LinkedHashMap<String, String> displayData) { this.displayData = displayData; }
    public HashMap<String, String> getDescData() { return descData; }
    public void setDescData(HashMap<String, String> descData) { this.descData = descData; }
    public HashMap<String, String> getdDescData() { return dDescData; }
    public void setdDescData(HashMap<String, String> dDescData) { this.dDescData = dDescData; }
    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public String getProBarCode() { return proBarCode; }
    public void setProBarCode(String proBarCode) { this.proBarCode = proBarCode; }
    public String getProCode() { return proCode; }
    public void setProCode(String proCode) { this.proCode = proCode; }
    public long getProId() { return proId; }
    public void setProId(long proId) { this.proId = proId; }
    public String getUnitCode() { return unitCode; }
    public void setUnitCode(String unitCode) { this.unitCode = unitCode; }
    public double getQty() { return qty; }
    public void setQty(double qty) { this.qty = qty; }
    public double getDualQty() { return dualQty; }
    public void setDualQty(double dualQty) { this.dualQty = dualQty; }
    public int getScanned() { return scanned; }
    public void setScanned(int scanned) { this.scanned = scanned; }
    public int getFinalized() { return finalized; }
    public void setFinalized(int finalized) { this.finalized = finalized; }
    public double getProportion() { return proportion; }
    public void setProportion(double proportion) { this.proportion = proportion; }
    public String getSourceType() { return sourceType; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }
    public String getProIdFieldName() { return proIdFieldName; }
    public void setProIdFieldName(String proIdFieldName) { this.proIdFieldName = proIdFieldName; }
    public String getQtyFieldName() { return qtyFieldName; }
    public void setQtyFieldName(String qtyFieldName) { this.qtyFieldName = qtyFieldName; }
    public String getUnitIdFieldName() { return unitIdFieldName; }
    public void setUnitIdFieldName(String unitIdFieldName) { this.unitIdFieldName = unitIdFieldName; }
    public String getDualQtyFieldName() { return dualQtyFieldName; }
    public void setDualQtyFieldName(String dualQtyFieldName) { this.dualQtyFieldName = dualQtyFieldName; }
    public List<UniqueCodeInfo> getUniqueCodeInfoList() { return uniqueCodeInfoList; }
    public void setUniqueCodeInfoList(List<UniqueCodeInfo> uniqueCodeInfoList) { this.uniqueCodeInfoList = uniqueCodeInfoList; }
    public int getIsQrCode() { return isQrCode; }
    public void setIsQrCode(int isQrCode) { this.isQrCode = isQrCode; }
    public int getIsSameFormatId() { return isSameFormatId; }
    public void setIsSameFormatId(int isSameFormatId) { this.isSameFormatId = isSameFormatId; }
    public int getCustomRow() { return customRow; }
    public void setCustomRow(int customRow) { this.customRow = customRow; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isIgnoreDualUnitId() { return ignoreDualUnitId; }
    public void setIgnoreDualUnitId(boolean ignoreDualUnitId) { this.ignoreDualUnitId = ignoreDualUnitId; }
    public String getProImgCode() { return proImgCode; }
    public void setProImgCode(String proImgCode) { this.proImgCode = proImgCode; }
    public long get__id() { return __id; }
    public void set__id(long __id) { this.__id = __id; }
}
