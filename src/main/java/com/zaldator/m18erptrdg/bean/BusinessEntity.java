/*
 * Extends the core BusinessEntity with one field, photoCode, which is null until set, so this type
 * can stand wherever the core type is expected.
 */
package com.zaldator.m18erptrdg.bean;

/** A business entity as the trading module picks it: the core's business entity, with its photo. */
public class BusinessEntity extends com.zaldator.m18core.bean.BusinessEntity {
    private String photoCode;

    public String getPhotoCode() { return photoCode; }
    public void setPhotoCode(String photoCode) { this.photoCode = photoCode; }
}
