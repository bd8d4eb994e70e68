/*
 * View contract adding a hideLoading call to BaseView2.
 */
package com.zaldator.m18mobile;

public interface LoadingView2 extends BaseView2 {
void hideLoading();
}
