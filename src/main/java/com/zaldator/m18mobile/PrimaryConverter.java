package com.zaldator.m18mobile;

/** The first of ConverterHolder's shared converters. */
public class PrimaryConverter implements ValueConverter {
}
