/*
 * View contract that adds nothing to AccessCheckView.
 */
package com.zaldator.m18mobile;

public interface SyncListener extends AccessCheckView {
}
