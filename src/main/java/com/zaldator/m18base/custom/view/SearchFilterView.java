/*
 * Adds no behaviour to a text view; it gives a distinct type and the constructors for building it
 * in code and from layout XML.
 */
package com.zaldator.m18base.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A search box that only shows its hint; a tap opens the screen's filter. */
public class SearchFilterView extends AppCompatTextView {
  public SearchFilterView(Context context) {
    super(context);
  }

  public SearchFilterView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
