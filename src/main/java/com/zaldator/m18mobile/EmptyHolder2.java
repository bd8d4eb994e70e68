/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldator.m18mobile;

public class EmptyHolder2 {
}
