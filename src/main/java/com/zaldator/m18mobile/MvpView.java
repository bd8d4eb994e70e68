/*
 * Extends AccessCheckView with submit, loading, message and dismiss controls for a presenter.
 */
package com.zaldator.m18mobile;

public interface MvpView extends AccessCheckView {

    void setSubmitEnabled(boolean enabled);

    void setLoadingVisible(boolean visible);

    void showMessage(String message);

    void dismiss();
}
