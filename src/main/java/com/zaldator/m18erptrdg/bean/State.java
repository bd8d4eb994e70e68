/*
 * Only two modes exist, so code that switches on State has no other case to handle.
 */
package com.zaldator.m18erptrdg.bean;

/** What the WMS capture screen's group selection is for: uploading or deleting. */
public enum State {
    UPLOAD, DELETE
}
