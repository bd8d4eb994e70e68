/*
 * Copies streams into files in the app's cache, through FileOpener, or into a Uri the user chose,
 * and gives cached files to other apps through a FileProvider. Every writer closes the input
 * stream it is given, even on failure. saveFile and saveToFile behave the same.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.kwondo.scopestorage.core.bean.Content;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.io.UncheckedIOException;

/** Moves downloaded content: into a place the user chose, and out to other apps through the FileProvider. */
public final class FileDownloader {
  private FileDownloader() {
  }

  public static void writeToUri(Context context, InputStream in, Uri uri) throws IOException {
    // The input stream is among the resources, so it is closed even when no output stream opens.
    try (InputStream source = in; OutputStream out = context.getContentResolver().openOutputStream(uri)) {
      if (out == null) {
        throw new IOException("Cannot write to " + uri);
      }
      FileOpener.copy(source, out);
    }
  }

  /** Saves the content under the name in the app's downloads and hands back the file. */
  public static File saveFile(Context context, InputStream in, String fileName) throws IOException {
    // A file of that name already in the cache is overwritten.
    File file = FileOpener.getFile(context, fileName);
    try (InputStream source = in; OutputStream out = new java.io.FileOutputStream(file)) {
      FileOpener.copy(source, out);
    }
    return file;
  }

  public static Uri getFileUri(Context context, String authority, File file) {
    // The authority must match a FileProvider the app declares, or FileProvider throws
    // IllegalArgumentException.
    return FileProvider.getUriForFile(context, authority, file);
  }

  /** Copies the picked file into the app's files under its own name. */
  public static File getFile(Context context, Uri uri) {
    try {
      // The copy is named after the last part of the path that Content gives; a checked
      // IOException is rethrown unchecked.
      return saveToFile(context, context.getContentResolver().openInputStream(uri), new File(new Content(context, uri).b()).getName());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Keeps the content among the downloaded files under that name. */
  public static File saveToFile(Context context, InputStream in, String fileName) throws IOException {
    File file = FileOpener.getFile(context, fileName);
    try (InputStream source = in; OutputStream out = new java.io.FileOutputStream(file)) {
      FileOpener.copy(source, out);
    }
    return file;
  }

  /** Downloads the url's content and saves it under that name. */
  public static File download(Context context, String url, String fileName) throws IOException {
    // The network read blocks, so this must run off Android's main thread.
    return saveToFile(context, new URL(url).openStream(), fileName);
  }
}
