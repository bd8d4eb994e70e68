/*
 * Rounds an int up to a power of two: 5 gives 8, and 8 stays 8.
 */
package com.zaldator.m18mobile;

public final class PowerOfTwoUtil {

    public static int nextPowerOfTwo(int val) {
        return 1 << (32 - Integer.numberOfLeadingZeros(val - 1));
    }
}
