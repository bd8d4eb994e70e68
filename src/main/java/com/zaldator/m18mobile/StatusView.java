/*
 * View contract for a status message and a busy indicator.
 */
package com.zaldator.m18mobile;

public interface StatusView extends BaseView3 {
    void showStatus(String msg);
    void showBusy();
    void hideBusy();
}
