/*
 * A single accessor that exposes an object's MemberVisibility to code that checks it.
 */
package com.zaldator.m18mobile;

/** Something with a visibility. */
public interface VisibilityOwner {
  MemberVisibility getVisibility();
}
