package com.zaldator.m18mobile;

/**
 * Paged screen contract with messages, a loading indicator, refresh, and switching the page by
 * position.
 */
public interface PageView extends AccessCheckView {
    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void onRefresh();

    void showPage(int position);
}
