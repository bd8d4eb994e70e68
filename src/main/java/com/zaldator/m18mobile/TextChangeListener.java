/*
 * A single callback that receives a field's full text after each user edit.
 */
package com.zaldator.m18mobile;

/** Told the new text of a field after the user changed it. */
public interface TextChangeListener {
    void onTextChange(String text);
}
