/*
 * A mutable pair of a text and a boxed Integer, so number may be null; both fields are public.
 */
package com.zaldator.m18mobile;

public class StringIntPair {
    public String text;
    public Integer number;

    public StringIntPair(String text, Integer number){
        this.text = text;
        this.number = number;
    }

    public Integer getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }
}
