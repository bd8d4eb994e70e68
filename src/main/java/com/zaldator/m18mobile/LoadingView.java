package com.zaldator.m18mobile;

/**
 * View contract adding a result message and hiding progress.
 */
public interface LoadingView extends BaseView3 {
    void showResultMessage(String message);
    void hideProgress();
}
