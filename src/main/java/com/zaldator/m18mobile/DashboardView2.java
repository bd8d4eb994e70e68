package com.zaldator.m18mobile;

/**
 * Adds nothing beyond AccessCheckView.
 */
public interface DashboardView2 extends AccessCheckView {
}
