package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.zaldator.m18base.R;

import java.io.File;

/** Offers to open a downloaded file with another app, through the app's FileProvider. */
public class FileDialogHelper {
  public static void showHandleFileDialog(Activity activity, File file) {
    new DialogBuilder().setTitle(file.getName()).setMessage(file.getAbsolutePath())
        .setPositiveButton(R.string.m18base_btn_confirm, dialog -> open(activity, file))
        .setNegativeButton(R.string.m18base_btn_cancel, null)
        .show(activity);
  }

  static void open(Activity activity, File file) {
    Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type != null ? type : "*/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      ToastHelper2.showToast(activity, activity.getString(R.string.m18base_error_no_alternative_app));
    }
  }
}
