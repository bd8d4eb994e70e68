/*
 * Titles the dialog with the file's name and shows its full path; confirming opens the file
 * through FileOpener.open, and cancelling just closes the dialog.
 */
package com.zaldator.m18mobile;

import android.app.Activity;

import com.zaldator.m18base.R;

import java.io.File;

/** Offers to open a downloaded file: in the app's preview for its type, else with another app. */
public class FileDialogHelper {
  public static void showHandleFileDialog(Activity activity, File file) {
    new DialogBuilder().setTitle(file.getName()).setMessage(file.getAbsolutePath())
        .setPositiveButton(R.string.m18base_btn_confirm, dialog -> FileOpener.open(activity, file))
        .setNegativeButton(R.string.m18base_btn_cancel, null)
        .show(activity);
  }
}
