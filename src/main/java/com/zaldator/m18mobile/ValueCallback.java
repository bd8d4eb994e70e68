/*
 * Single-method callback that receives one value of type T.
 */
package com.zaldator.m18mobile;

public interface ValueCallback<T> {

    void onValue(T value);

}
