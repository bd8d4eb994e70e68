/*
 * View contract adding detail and list display for a selected lookup event.
 */
package com.zaldator.m18mobile;

public interface ItemPresenterView extends AppSettingView {

    void showDetail(LookupSelectedEvent event);

    void showList(LookupSelectedEvent event);
}
