/*
 * Empty interface that declares no methods.
 */
package com.zaldator.m18mobile;

public interface Placeholder {
}
