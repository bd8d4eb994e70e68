package com.zaldator.m18mobile;

/** A table of a BaseDatabase. */
public interface DbTable {
}
