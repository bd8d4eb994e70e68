/*
 * Callback contract whose implementers define a start and a stop action.
 */
package com.zaldator.m18mobile;

public interface StartStopListener {

    void start();

    void stop();
}
