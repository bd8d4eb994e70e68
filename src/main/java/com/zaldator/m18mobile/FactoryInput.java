package com.zaldator.m18mobile;

/** What a ResultFactory builds its result from. */
public interface FactoryInput {
}
