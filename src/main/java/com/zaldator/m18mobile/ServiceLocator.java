package com.zaldator.m18mobile;

/** Hands out the screen's shared services by type. */
public interface ServiceLocator {
    <T> T get(Class<T> type);
}
