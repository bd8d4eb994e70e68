package com.zaldator.m18mobile;

/** A block node. */
public interface BlockNode extends OriginNode {
}
