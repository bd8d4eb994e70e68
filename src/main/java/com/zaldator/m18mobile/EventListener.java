/*
 * Callback that receives each AppEvent delivered to it through onEvent.
 */
package com.zaldator.m18mobile;

public interface EventListener {
    void onEvent(AppEvent event);
}
