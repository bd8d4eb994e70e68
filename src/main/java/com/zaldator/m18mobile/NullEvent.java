package com.zaldator.m18mobile;

/** Never posted: it gives every BaseFragment one subscriber method, which the bus requires. */
public class NullEvent {
}
