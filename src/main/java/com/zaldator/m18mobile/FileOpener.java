package com.zaldator.m18mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.zaldator.m18base.R;
import com.zaldator.m18base.activity.HtmlPreviewActivity;
import com.zaldator.m18base.activity.PdfPreviewActivity;
import com.zaldator.m18base.activity.PicturePreviewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The downloaded files: where they are kept (the app's cache), and how one is opened: a PDF, an
 * image or an HTML page in the app's own preview, anything else with another app.
 */
public final class FileOpener {
  private FileOpener() {
  }

  public static File getFile(Context context, String fileName) {
    return new File(context.getCacheDir(), fileName);
  }

  /** "a.b.PDF" gives "PDF"; a name without a dot gives "". */
  public static String getFileExtension(String fileName) {
    return fileName == null || !fileName.contains(".") ? "" : fileName.substring(fileName.lastIndexOf('.') + 1);
  }

  /** "report.PDF" gives "application/pdf"; an unknown extension gives "*\/*". */
  public static String getMimeType(String fileName) {
    String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    return type != null ? type : "*/*";
  }

  public static void open(Context context, File file) {
    openFile(context, file, file.getName());
  }

  /** Opens the file in the preview for its type, titled with the given name. */
  public static void openFile(Context context, File file, String fileName) {
    String type = getMimeType(file.getName());
    Class<?> preview = type.equals("application/pdf") ? PdfPreviewActivity.class
        : type.startsWith("image/") ? PicturePreviewActivity.class
        : type.equals("text/html") ? HtmlPreviewActivity.class : null;
    if (preview == null) {
      openFile(context, file);
      return;
    }
    Bundle extras = new Bundle();
    extras.putSerializable("file", file);
    extras.putString("fileName", fileName);
    if (preview == HtmlPreviewActivity.class) {
      extras.putString("data", new String(readFile(file), StandardCharsets.UTF_8));
      extras.putString("label", fileName);
    }
    start(context, new Intent(context, preview).putExtras(extras));
  }

  /** The PDF preview with the given extras (file, fileName, enableShare). */
  public static void openPdf(Context context, Bundle bundle) {
    start(context, new Intent(context, PdfPreviewActivity.class).putExtras(bundle));
  }

  /** Hands the file to another app that views its type. */
  public static void openFile(Context context, File file) {
    Uri uri = FileDownloader.getFileUri(context, UserSession.getAuthority(), file);
    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, getMimeType(file.getName()))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      start(context, intent);
    } catch (ActivityNotFoundException e) {
      ToastHelper2.showToast(context, context.getString(R.string.m18base_error_no_alternative_app));
    }
  }

  /** Copies one downloaded file to another name beside it. */
  public static void copyFile(Context context, String source, String target) {
    try (InputStream in = new FileInputStream(getFile(context, source));
         OutputStream out = new FileOutputStream(getFile(context, target))) {
      copy(in, out);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Whether a downloaded file of that name is kept. */
  public static boolean exists(Context context, String fileName) {
    return getFile(context, fileName).exists();
  }

  public static File getDownloadedFile(Context context, String fileName) {
    return getFile(context, fileName);
  }

  public static File getFileByTitle(Context context, String title) {
    return getFile(context, title);
  }

  /** Keeps the file as the downloaded file of that name, and a copy of it under its title. */
  public static void saveFile(Context context, File file, String title, String fileName) {
    if (!file.equals(getFile(context, fileName))) {
      try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(getFile(context, fileName))) {
        copy(in, out);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    copyFile(context, fileName, title);
  }

  /** The content behind the Uri, or null when it cannot be read. */
  public static byte[] readBytes(Context context, Uri uri) {
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      copy(in, out);
      return out.toByteArray();
    } catch (IOException | NullPointerException e) {
      return null;
    }
  }

  private static byte[] readFile(File file) {
    return readBytes(ContextHolder.getInstance().getContext(), Uri.fromFile(file));
  }

  static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
  }

  private static void start(Context context, Intent intent) {
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }
}
