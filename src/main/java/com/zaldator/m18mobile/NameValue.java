package com.zaldator.m18mobile;

/** The name of a NamedItem. */
public interface NameValue {
}
