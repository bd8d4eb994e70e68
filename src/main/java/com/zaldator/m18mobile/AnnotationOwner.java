package com.zaldator.m18mobile;

/** A node that can carry annotations. */
public interface AnnotationOwner {
}
