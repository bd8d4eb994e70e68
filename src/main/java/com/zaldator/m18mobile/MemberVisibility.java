package com.zaldator.m18mobile;

/** The visibility of a member, as VisibilityOwner gives it. */
public interface MemberVisibility {
}
