/*
 * Pairs a name with a nullable count; only the name has a getter.
 */
package com.zaldator.m18mobile;

public class CodeCount {
    public String name;
    public Integer count;

    public CodeCount(String name, Integer count) {
        this.name = name;
        this.count = count;
    }


    public String getName() {
        return name;
    }
}
