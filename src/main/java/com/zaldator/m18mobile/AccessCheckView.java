/*
 * Callbacks for a view that requests access and shows the check result.
 */
package com.zaldator.m18mobile;

public interface AccessCheckView extends BaseView3 {
    void showAccessResult(boolean enabled, String message);

    void requestAccess();
}
