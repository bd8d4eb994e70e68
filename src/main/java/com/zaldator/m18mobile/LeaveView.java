/*
 * Adds message, empty-state, loading, enabled and title hooks to BaseView.
 */
package com.zaldator.m18mobile;

public interface LeaveView extends BaseView {
    void showMessage(String message);

    void showEmpty();

    void setLoading(boolean loading);

    void setEnabled(boolean enabled);

    void showTitle(String text);
}
