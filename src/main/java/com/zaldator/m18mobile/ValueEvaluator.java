package com.zaldator.m18mobile;

/**
 * Generic over T so one interpolation contract serves any value type.
 */
public interface ValueEvaluator<T> {

    /**
     * Evaluates the value for the given fraction between start and end.
     */
    T evaluate(float fraction, T start, T end);
}
