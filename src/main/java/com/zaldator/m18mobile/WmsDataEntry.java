/*
 * Pairs a WmsData record with an int index; both fields are public and set by the constructor.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.wms.WmsData;

public class WmsDataEntry {
    public int index;
    public WmsData wmsData;

    public WmsDataEntry(int index, WmsData wmsData) {
        this.index = index;
        this.wmsData = wmsData;
    }

    public WmsData getWmsData() {
        return wmsData;
    }

    public int getIndex() {
        return index;
    }
}
