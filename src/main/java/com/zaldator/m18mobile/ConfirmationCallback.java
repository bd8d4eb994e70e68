/*
 * Callback for a confirm-or-cancel prompt, with one method per outcome.
 */
package com.zaldator.m18mobile;

public interface ConfirmationCallback {

    void onConfirm();

    void onCancel();
}
