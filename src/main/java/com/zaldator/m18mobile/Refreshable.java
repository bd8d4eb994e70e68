/*
 * A BaseView that also exposes a no-argument refresh callback.
 */
package com.zaldator.m18mobile;

public interface Refreshable extends BaseView {
    void refresh();
}
