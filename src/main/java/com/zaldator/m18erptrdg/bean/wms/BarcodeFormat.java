/*
 * Mutable description of one barcode format: its target module, source type, scan options, and the
 * FormatField lists and single fields that map barcode keys onto module fields. The five lists and
 * four single fields are null until set, unlike the beans that create their collections eagerly.
 * clone makes its copy by writing the whole object to a JSON string with fastjson and parsing that
 * string back. Because of this, the lists and FormatField objects in the copy are new instances
 * that the copy can change without touching the original.
 */
package com.zaldator.m18erptrdg.bean.wms;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A WMS barcode format of a business entity: which target module its scans go to and how the
 * barcode's keys map onto that module's fields.
 */
public class BarcodeFormat implements Cloneable {
    private long id;
    private String code;
    private String desc;
    private long beId;
    /**
     * tarModule and tarModuleMess are independent strings, as are sourceType and sourceTypeMess;
     * nothing here derives one from the other.
     */
    private String tarModule;
    private String tarModuleMess;
    private long scanNum;
    private String sourceType;
    private String sourceTypeMess;
    /**
     * groupScanned and stockOut default to false when a caller or the parsed JSON never sets them.
     */
    private boolean groupScanned;
    private String action;
    /**
     * These lists default to null, so code that iterates includedFields, inputFields,
     * displayFields, summarizedFields or basicFields must check for null when the format was built
     * without them.
     */
    private List<FormatField> includedFields;
    private List<FormatField> inputFields;
    private List<FormatField> displayFields;
    private List<FormatField> summarizedFields;
    private List<FormatField> basicFields;
    /**
     * proField, qtyField, unitField and barcodeField are null until set; clone copies them through
     * the same JSON round trip as the lists.
     */
    private FormatField proField;
    private FormatField qtyField;
    private FormatField unitField;
    private FormatField barcodeField;
    private String inputMethod;
    private boolean stockOut;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public long getBeId() { return beId; }
    public void setBeId(long beId) { this.beId = beId; }
    public String getTarModule() { return tarModule; }
    public void setTarModule(String tarModule) { this.tarModule = tarModule; }
    public String getTarModuleMess() { return tarModuleMess; }
    public void setTarModuleMess(String tarModuleMess) { this.tarModuleMess = tarModuleMess; }
    public long getScanNum() { return scanNum; }
    public void setScanNum(long scanNum) { this.scanNum = scanNum; }
    public String getSourceType() { return sourceType; }
    public void setSourceType(String sourceType) { this.sourceType = sourceType; }
    public String getSourceTypeMess() { return sourceTypeMess; }
    public void setSourceTypeMess(String sourceTypeMess) { this.sourceTypeMess = sourceTypeMess; }
    public boolean isGroupScanned() { return groupScanned; }
    public void setGroupScanned(boolean groupScanned) { this.groupScanned = groupScanned; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public List<FormatField> getIncludedFields() { return includedFields; }
    public void setIncludedFields(List<FormatField> includedFields) { this.includedFields = includedFields; }
    public List<FormatField> getInputFields() { return inputFields; }
    public void setInputFields(List<FormatField> inputFields) { this.inputFields = inputFields; }
    public List<FormatField> getDisplayFields() { return displayFields; }
    public void setDisplayFields(List<FormatField> displayFields) { this.displayFields = displayFields; }
    public List<FormatField> getSummarizedFields() { return summarizedFields; }
    public void setSummarizedFields(List<FormatField> summarizedFields) { this.summarizedFields = summarizedFields; }
    public List<FormatField> getBasicFields() { return basicFields; }
    public void setBasicFields(List<FormatField> basicFields) { this.basicFields = basicFields; }
    public FormatField getProField() { return proField; }
    public void setProField(FormatField proField) { this.proField = proField; }
    public FormatField getQtyField() { return qtyField; }
    public void setQtyField(FormatField qtyField) { this.qtyField = qtyField; }
    public FormatField getUnitField() { return unitField; }
    public void setUnitField(FormatField unitField) { this.unitField = unitField; }
    public FormatField getBarcodeField() { return barcodeField; }
    public void setBarcodeField(FormatField barcodeField) { this.barcodeField = barcodeField; }
    /** Scans take stock out (and each code may be scanned again). */
    public boolean isStockOut() { return stockOut; }
    public void setStockOut(boolean stockOut) { this.stockOut = stockOut; }
    public String getInputMethod() { return inputMethod; }
    public void setInputMethod(String inputMethod) { this.inputMethod = inputMethod; }

    /** A deep copy, so that a group's edits leave the stored format as it was. */
    @Override
    public BarcodeFormat clone() throws CloneNotSupportedException {
        // The copy holds only what fastjson writes through getters and reads back through setters,
        // so a field added without both accessors would be missing from the copy. The body never
        // calls super.clone and throws no CloneNotSupportedException itself, but the declared
        // throws clause still makes callers handle that checked exception.
        return JSON.parseObject(JSON.toJSONString(this), BarcodeFormat.class);
    }
}
