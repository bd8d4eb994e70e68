/*
 * Called with the dialog whose button was pressed, so the action can close it.
 */
package com.zaldator.m18mobile;

import android.content.DialogInterface;

/** What a dialog button does; it gets the dialog. */
public interface DialogAction {
  void onClick(DialogInterface dialog);
}
