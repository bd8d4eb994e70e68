/*
 * Empty abstract generic base type whose only feature is the type parameter T.
 */
package com.zaldator.m18mobile;

public abstract class ResultHolder<T> {
}
