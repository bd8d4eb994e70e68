/*
 * Marks the detail screen's view as an access-checking view without adding members.
 */
package com.zaldator.m18mobile;

public interface DetailView extends AccessCheckView {
}
