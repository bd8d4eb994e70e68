/*
 * Single shared instance of a Placeholder implementation that declares no members.
 */
package com.zaldator.m18mobile;

public final class DefaultSerializer implements Placeholder {

  public static final DefaultSerializer INSTANCE = new DefaultSerializer();
}
