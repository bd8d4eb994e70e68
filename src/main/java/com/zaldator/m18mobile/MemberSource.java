package com.zaldator.m18mobile;

/** Where a member comes from, as CallableDescriptor gives it. */
public interface MemberSource {
}
