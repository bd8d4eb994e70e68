/*
 * Carries a work group's id, code and description, and builds the combined label through
 * FieldFormatter.formatDesc, so lists show one consistent text for description and code.
 */
package com.zaldator.m18roster.bean;

import com.zaldator.m18mobile.FieldFormatter;

/** A work group whose employees the roster shows. */
public class WorkGroup {
    private long id;
    private String code;
    private String desc;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescAndCode() {
        return FieldFormatter.formatDesc(desc, code);
    }
}
