/*
 * Holds one decoded scan: the format id, a key-to-value data map, the raw barcode, the unique
 * code, a QR flag, and a BarcodeFormat reference. The JSONField markers stop fastjson from writing
 * or reading the format. An object parsed from JSON therefore has a null format until a caller
 * looks the format up by formatId and sets it.
 */
package com.zaldator.m18erptrdg.bean.wms;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

/** A scanned self-describing code: {"formatId", "uniqueCode", "qrCode", "data": {key: value}}. */
public class WmsBarCode {
    private long formatId;
    /**
     * data starts as an empty HashMap, so getData never returns null unless setData was given
     * null; its values are untyped Objects that readers must cast.
     */
    private Map<String, Object> data = new HashMap<>();
    private String barcode;
    private String uniqueCode;
    private boolean qrCode;
    private BarcodeFormat format;

    public long getFormatId() { return formatId; }
    public void setFormatId(long formatId) { this.formatId = formatId; }
    public Map<String, Object> getData() { return data; }
    public void setData(Map<String, Object> data) { this.data = data; }
    public String getBarcode() { return barcode; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public String getUniqueCode() { return uniqueCode; }
    public void setUniqueCode(String uniqueCode) { this.uniqueCode = uniqueCode; }
    public boolean isQrCode() { return qrCode; }
    public void setQrCode(boolean qrCode) { this.qrCode = qrCode; }
    @JSONField(serialize = false, deserialize = false)
    public BarcodeFormat getFormat() { return format; }
    @JSONField(serialize = false, deserialize = false)
    public void setFormat(BarcodeFormat format) { this.format = format; }
}
