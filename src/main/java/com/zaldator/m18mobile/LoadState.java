/*
 * Four load outcomes: in progress, failed, empty and succeeded.
 */
package com.zaldator.m18mobile;

public enum LoadState {
  LOADING,
  ERROR,
  EMPTY,
  SUCCEED
}
