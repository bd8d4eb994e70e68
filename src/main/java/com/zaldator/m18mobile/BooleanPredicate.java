/*
 * Declares a single check that decides an allowed flag from a base boolean.
 */
package com.zaldator.m18mobile;

public interface BooleanPredicate {

    boolean isAllowed(boolean base);
}
