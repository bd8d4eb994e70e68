/*
 * Stand-in for MaterialEditText (com.rengwuxian.materialedittext), whose published build extends
 * the old support library's AppCompatEditText and cannot sit beside androidx. A plain androidx
 * AppCompatEditText does what the app uses of it (text, hint, error).
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Reads none of the library's own attributes, such as the floating label.
 */
public class MaterialEditText extends AppCompatEditText {
  public MaterialEditText(Context context) {
    super(context);
  }

  public MaterialEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
