/*
 * Extends the WMS lookup record with a photo code, and gives a one-argument constructor that
 * stores the scanned code through setStCode.
 */
package com.zaldator.m18erptrdg.bean.wms;

/** A product found for a scanned product code, kept so that the same code is not looked up twice. */
public class WmsProLookupResult extends WmsLookupResult {
    private String photoCode;

    public String getPhotoCode() { return photoCode; }
    public void setPhotoCode(String photoCode) { this.photoCode = photoCode; }

    public WmsProLookupResult() {
    }

    /**
     * The scanned code becomes the record's own code, so a record created here can be matched by
     * that code before any lookup fills the rest.
     */
    public WmsProLookupResult(String code) {
        setStCode(code);
    }
}
