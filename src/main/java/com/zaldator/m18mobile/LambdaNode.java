package com.zaldator.m18mobile;

/** A lambda node. */
public interface LambdaNode extends UnknownNode {
}
