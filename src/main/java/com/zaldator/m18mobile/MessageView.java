/*
 * Adds to the access-check view a method for showing a message string to the user.
 */
package com.zaldator.m18mobile;

public interface MessageView extends AccessCheckView {
    void showMessage(String message);
}
