/*
 * Placement options: start, center, end, or none.
 */
package com.zaldator.m18mobile;

public enum Alignment {
    START,
    CENTER,
    END,
    NONE
}
