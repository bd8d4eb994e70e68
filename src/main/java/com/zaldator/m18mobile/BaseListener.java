package com.zaldator.m18mobile;

/** The base of the app's listener interfaces. */
public interface BaseListener {
}
