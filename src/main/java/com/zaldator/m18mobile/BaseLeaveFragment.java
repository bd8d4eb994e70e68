/*
 * Leave screens call showLoading before a search and showSearchResult after it.
 */
package com.zaldator.m18mobile;

/** Screen base of the leave records: a failed or empty load tells why. */
public abstract class BaseLeaveFragment extends M18FragmentBase {
    public void showSearchResult(boolean success, String message) {
        hideLoading();
        // On success, or with a null or empty message, the dialog only closes and no toast shows.
        if (!success && message != null && !message.isEmpty()) {
            showToast(message);
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }
}
