package com.zaldator.m18mobile;

/** A converter of values; ConverterHolder holds the shared ones. */
public interface ValueConverter {
}
