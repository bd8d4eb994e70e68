/*
 * Adds two primitive long ids to the base lookup record, so an id that is never set reads as 0 and
 * is never null.
 */
package com.zaldator.m18erptrdg.bean.wms;

import com.zaldator.m18base.model.searchbean.single.LookupResult;

/** A lookup record of the WMS screens, with the business entity and parent it belongs to. */
public class WmsLookupResult extends LookupResult {
    private long beId;
    private long hId;

    /**
     * Plain accessors with no checks, so any long value, 0 included, is stored as given.
     */
    public long getBeId() { return beId; }
    public void setBeId(long beId) { this.beId = beId; }
    public long getHId() { return hId; }
    public void setHId(long hId) { this.hId = hId; }
}
