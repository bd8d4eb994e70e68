/*
 * Holds one public mutable boolean, which isFlag reads.
 */
package com.zaldator.m18mobile;

public class FlagHolder {

    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }

}
