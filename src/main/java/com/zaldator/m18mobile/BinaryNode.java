package com.zaldator.m18mobile;

/** A node with two operands. */
public interface BinaryNode extends UnknownNode {
}
