package com.zaldator.m18mobile;

/** Holds a resource that its holder disposes of when done. */
public interface DisposableResource {
}
