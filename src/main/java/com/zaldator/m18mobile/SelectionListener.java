/*
 * Receives lookup selection and deselection events, each as a LookupSelectedEvent.
 */
package com.zaldator.m18mobile;

public interface SelectionListener extends BaseListener {
    void onSelect(LookupSelectedEvent event);
    void onDeselect(LookupSelectedEvent event);
}
