/*
 * View contract to show or hide navigation.
 */
package com.zaldator.m18mobile;

public interface NavigationView extends BaseView3 {
    void showNavigation();
    void hideNavigation();
}
