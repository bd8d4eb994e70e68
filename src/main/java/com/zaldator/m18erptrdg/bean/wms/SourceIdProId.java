/*
 * Plain mutable record with a long id and two string values; sourceId and proId are stored as
 * strings, not longs, so no numeric parsing or checks happen here.
 */
package com.zaldator.m18erptrdg.bean.wms;

/** A source transaction's product kept offline: which product ids a source record holds. */
public class SourceIdProId {
    private long id;
    private String sourceId;
    private String proId;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public String getProId() { return proId; }
    public void setProId(String proId) { this.proId = proId; }
}
