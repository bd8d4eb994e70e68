/*
 * Adds no behaviour to a text view beyond a distinct type and its two constructors; setTextContent
 * just sets the text.
 */
package com.zaldator.m18base.custom.view.tagview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A small label on a list row, such as a status. */
public class TagView extends AppCompatTextView {
  public TagView(Context context) {
    super(context);
  }

  public TagView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setTextContent(String text) {
    setText(text);
  }
}
