package com.zaldator.m18mobile;

/**
 * A callback with no arguments and no result.
 */
public interface Task2 {
    /**
     * Runs this operation.
     */
    void execute();
}
