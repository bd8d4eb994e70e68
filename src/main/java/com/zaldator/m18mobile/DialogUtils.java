/*
 * Bridges Dialog and MaterialDialog for Java callers: it wraps dismiss as a Kotlin function and
 * fetches a dialog's custom view.
 */
package com.zaldator.m18mobile;

import android.app.Dialog;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class DialogUtils {
  /** An action that dismisses the dialog; it may run more than once. */
  public static Function0<Unit> getDismissAction(Dialog dialog) {
    return () -> {
      // Dismissing a dialog that is already closed does nothing, so repeated runs do no harm.
      dialog.dismiss();
      return Unit.INSTANCE;
    };
  }

  /** The view that DialogBuilder.customView put into the dialog. */
  public static View getCustomView(MaterialDialog dialog) {
    return DialogCustomViewExtKt.getCustomView(dialog);
  }
}
