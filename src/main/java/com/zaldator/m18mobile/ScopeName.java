package com.zaldator.m18mobile;

/** The name of the scope that FunctionMatcher looks in. */
public interface ScopeName {
}
