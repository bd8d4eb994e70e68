/*
 * The single getter through which code reaches the LeaveConfig that a screen holds.
 */
package com.zaldator.m18mobile;

/** Whoever holds the balance screen's LeaveConfig. */
public interface LeaveConfigProvider {
    LeaveConfig getConfig();
}
