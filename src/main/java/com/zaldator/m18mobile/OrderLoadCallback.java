package com.zaldator.m18mobile;

/**
 * Adds two no-argument callbacks, onCompleted and onRefresh, to BaseView3.
 */
public interface OrderLoadCallback extends BaseView3 {

    void onCompleted();

    void onRefresh();
}
