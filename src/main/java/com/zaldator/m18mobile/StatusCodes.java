/*
 * Status numbers 0 to 3 exposed as static getters, each returning its fixed literal.
 */
package com.zaldator.m18mobile;

public class StatusCodes {
    public static int getStatusThree() {
        return 3;
    }

    public static int getStatusZero() {
        return 0;
    }

    public static int getStatusOne() {
        return 1;
    }

    public static int getStatusTwo() {
        return 2;
    }
}
