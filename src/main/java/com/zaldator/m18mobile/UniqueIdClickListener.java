/*
 * A single callback run when the user taps a unique id field.
 */
package com.zaldator.m18mobile;

/** Told that the user tapped a field that takes a unique id. */
public interface UniqueIdClickListener {
    void onClick();
}
