/*
 * View contract for session loading: it signals completion or shows an error message.
 */
package com.zaldator.m18mobile;

public interface SessionView extends BaseView, BaseView3 {

    void onLoaded();

    void showErrorMessage(String message);
}
