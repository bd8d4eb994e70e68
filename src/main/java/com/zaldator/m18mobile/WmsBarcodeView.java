/*
 * Declares what the WMS scanner screen offers its presenter: strings and context, the last code
 * and its scan count, resetting the camera, a snackbar, a loading dialog tied to a Disposable, and
 * a redraw of the rows.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.StringRes;

import io.reactivex.disposables.Disposable;

/** The WMS camera scanner, as its presenter drives it. */
public interface WmsBarcodeView extends BaseView3 {
  Context getContext();

  String getString(@StringRes int resId);

  /** The last code read and how many codes the group takes per scan. */
  void showScanResult(String text, int scanNum);

  /** The camera reads the next code. */
  void clearScanner();

  void showSnackBar(String message);

  void showLoadingDialog(Disposable disposable);

  void hideLoadingDialog();

  /** The group's rows changed. */
  void refresh();
}
