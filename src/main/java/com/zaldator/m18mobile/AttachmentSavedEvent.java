/*
 * Carries one int, set once in the constructor: the hash code of the screen that owns the list.
 */
package com.zaldator.m18mobile;

/** An attachment was saved into the list of the screen whose hash code is given. */
public class AttachmentSavedEvent {
  private final int ownerHash;

  public AttachmentSavedEvent(int ownerHash) {
    this.ownerHash = ownerHash;
  }

  public int getOwnerHash() {
    return ownerHash;
  }
}
