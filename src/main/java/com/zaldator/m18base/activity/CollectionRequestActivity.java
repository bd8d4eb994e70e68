/*
 * Saves a local file to a location the user chooses. initData resolves the file named by the
 * "fileName" extra through FileOpener.getFile and opens the system create-document picker, using
 * that file's MIME type and name as the suggested title. onActivityResult then streams the file's
 * bytes into the returned URI with FileDownloader.writeToUri. The activity closes after any
 * result.
 */
package com.zaldator.m18base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18mobile.FileDownloader;
import com.zaldator.m18mobile.FileOpener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CollectionRequestActivity extends M18Activity {

  public File file;

  @Override
  public void bindConfig() {
  }

  @Override
  public void initData(@Nullable Bundle data) {
    if (data != null) {
      String fileName = data.getString("fileName");
      file = FileOpener.getFile(this, fileName);
      Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType(FileOpener.getMimeType(file.getName()));
      intent.putExtra(Intent.EXTRA_TITLE, file.getName());
      // Request code 257 must equal the one checked in onActivityResult, or the picked URI is
      // ignored.
      startActivityForResult(intent, 257);
    }
  }

  @Override
  public void initView() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    if (requestCode == 257 && resultCode == RESULT_OK && data != null) {
      try {
        // data.getData() is the URI the user picked. An IOException is only printed, and the
        // activity still finishes.
        FileDownloader.writeToUri(this, new FileInputStream(file), data.getData());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Runs for every result, including a cancel or a different request code, so the screen never
    // stays open after the picker returns.
    finish();
    super.onActivityResult(requestCode, resultCode, data);
  }
}
