/*
 * Unchecked exception with an optional message, adding nothing to RuntimeException.
 */
package com.zaldator.m18mobile;

public class AppRuntimeException2 extends RuntimeException {
    public AppRuntimeException2() {
    }

    public AppRuntimeException2(String s) {
        super(s);
    }
}
