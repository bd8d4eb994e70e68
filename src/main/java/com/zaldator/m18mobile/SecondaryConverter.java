package com.zaldator.m18mobile;

/** The second of ConverterHolder's shared converters. */
public class SecondaryConverter implements ValueConverter {
}
