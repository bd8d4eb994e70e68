/*
 * Plain holder for one entity's WMS settings. Each flag is kept as text, so callers compare
 * strings instead of testing booleans, and a flag that is absent stays null.
 */
package com.zaldator.m18erptrdg.bean.wms;

/** The server's WMS settings of one business entity; the flags come as strings. */
public class WmsSetting {
    /**
     * A primitive, so a reply without an entity id reads as 0.
     */
    private long beId;
    /**
     * Text, not a boolean, so a check has to compare the exact string it expects.
     */
    private String skipUniqueCode;
    private String useLotno;
    private String wmsVersion;

    public long getBeId() { return beId; }
    public void setBeId(long beId) { this.beId = beId; }
    public String getSkipUniqueCode() { return skipUniqueCode; }
    public void setSkipUniqueCode(String skipUniqueCode) { this.skipUniqueCode = skipUniqueCode; }
    public String getUseLotno() { return useLotno; }
    public void setUseLotno(String useLotno) { this.useLotno = useLotno; }
    public String getWmsVersion() { return wmsVersion; }
    public void setWmsVersion(String wmsVersion) { this.wmsVersion = wmsVersion; }
}
