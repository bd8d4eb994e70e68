/*
 * Callers must handle a null result, since no context may be attached.
 */
package com.zaldator.m18mobile;

import org.jetbrains.annotations.Nullable;

/** Gives the context it belongs to, if any. */
public interface BaseContextProvider {
  @Nullable
  Object getApplicationContext();
}
