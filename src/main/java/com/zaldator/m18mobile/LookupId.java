package com.zaldator.m18mobile;

/** The id that FunctionMatcher.findMatch looks up. */
public interface LookupId {
}
