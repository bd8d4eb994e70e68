/*
 * Collects a dialog's title, starting value, decimal scale, input type, button texts and positive
 * action through chained setters, and build then makes an AlertDialog around one EditText. The
 * setters may be called in any order, since nothing is read until build runs, and build returns
 * the dialog without showing it.
 */
package com.zaldator.m18mobile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/** A dialog that asks for a number, shown with the given decimals; the positive button hands it on. */
public class NumberInputDialogBuilder {
  /** What the positive button does with the number typed. */
  public interface OnNumber {
    void onNumber(DialogInterface dialog, double value);
  }

  private final Context context;
  /**
   * Resource id of the title; it stays 0 unless title is called.
   */
  @StringRes private int title;
  private double value;
  private int scale;
  /**
   * Number input by default; the decimal flag is added in build, not here.
   */
  private int inputType = InputType.TYPE_CLASS_NUMBER;
  @StringRes private int positiveText;
  @StringRes private int negativeText;
  private OnNumber onPositive;

  public NumberInputDialogBuilder(Context context) {
    this.context = context;
  }

  public NumberInputDialogBuilder title(@StringRes int title) {
    this.title = title;
    return this;
  }

  public NumberInputDialogBuilder value(double value) {
    this.value = value;
    return this;
  }

  public NumberInputDialogBuilder scale(int scale) {
    this.scale = scale;
    return this;
  }

  /** The input's type class (1 is numbers); decimals are allowed when the scale has any. */
  public NumberInputDialogBuilder inputType(int inputType) {
    this.inputType = inputType;
    return this;
  }

  public NumberInputDialogBuilder positiveText(@StringRes int positiveText) {
    this.positiveText = positiveText;
    return this;
  }

  public NumberInputDialogBuilder onPositive(OnNumber onPositive) {
    this.onPositive = onPositive;
    return this;
  }

  public NumberInputDialogBuilder negativeText(@StringRes int negativeText) {
    this.negativeText = negativeText;
    return this;
  }

  public Dialog build() {
    EditText input = new EditText(context);
    // A fixed id lets the framework save and restore the typed text with the view's state.
    input.setId(android.R.id.input);
    // The decimal flag is added only when the scale is above 0, so a scale of 2 allows a decimal
    // point and a scale of 0 keeps the input to whole numbers.
    input.setInputType(inputType | (scale > 0 ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
    // The input starts with the value formatted at the dialog's scale.
    input.setText(FieldFormatter.formatDouble(value, scale, false));
    return new AlertDialog.Builder(context).setTitle(title).setView(input)
        .setPositiveButton(positiveText, (dialog, which) -> {
          // Spaces at either end are removed before parsing.
          String text = input.getText().toString().trim();
          // Blank text, or no action set, closes the dialog and reports nothing.
          if (text.isEmpty() || onPositive == null) return;
          double number;
          try {
            // The text is parsed as a double whatever the scale, so 1.234 typed at scale 2 arrives
            // unrounded.
            number = Double.parseDouble(text);
          } catch (NumberFormatException e) {
            // Text that is not a number, such as a lone "-", is dropped without a message and the
            // dialog still closes.
            return;
          }
          // The dialog is passed along so the action can refer to it; the button closes it after
          // the click in any case.
          onPositive.onNumber(dialog, number);
        })
        .setNegativeButton(negativeText, null)
        .create();
  }
}
