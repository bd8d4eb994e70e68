package com.zaldator.m18mobile;

/** The context that a ContextProvider gives. */
public interface AppContext {
}
