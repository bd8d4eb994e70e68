package com.zaldator.m18erptrdg.bean.wms;

/** A product found for a scanned product code, kept so that the same code is not looked up twice. */
public class WmsProLookupResult extends WmsLookupResult {
    public WmsProLookupResult() {
    }

    public WmsProLookupResult(String code) {
        setStCode(code);
    }
}
