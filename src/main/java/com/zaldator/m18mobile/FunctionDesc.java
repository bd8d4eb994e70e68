package com.zaldator.m18mobile;

/** Describes a function, for FunctionChecker. */
public interface FunctionDesc {
}
