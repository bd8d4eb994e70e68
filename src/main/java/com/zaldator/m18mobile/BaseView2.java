/*
 * The screen passes its saved state to onCreate, which is null on a first creation.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;

/** A presenter: created with its screen. */
public interface BaseView2 {
  void onCreate(Bundle savedInstanceState);
}
