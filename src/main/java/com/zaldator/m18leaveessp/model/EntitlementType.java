/*
 * A bean of a long key, a code and a description. Its keyId and stCode names differ from the id
 * and code used by LeaveType.EntitleType, so JSON for one does not fill the other.
 */
package com.zaldator.m18leaveessp.model;

/** An entitlement type the balance can be narrowed to. */
public class EntitlementType {
    private long keyId;
    private String stCode;
    private String desc;

    public long getKeyId() { return keyId; }
    public void setKeyId(long keyId) { this.keyId = keyId; }
    public String getStCode() { return stCode; }
    public void setStCode(String stCode) { this.stCode = stCode; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
}
