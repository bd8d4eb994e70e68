/*
 * Holds one attendance regula as a plain bean of a long id, a code and a description, filled by
 * setters and read through getters; every field stays null or 0 until set.
 */
package com.zaldator.m18leaveessp.model;

/** An attendance regula: the rule an attendance result is judged by. */
public class AttRegula {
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
}
