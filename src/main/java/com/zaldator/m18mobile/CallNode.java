package com.zaldator.m18mobile;

/** A call node. */
public interface CallNode extends UnknownNode {
}
