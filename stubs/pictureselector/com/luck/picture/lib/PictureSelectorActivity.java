/*
 * Stand-in for PictureSelector's picker screen (io.github.lucksiege:pictureselector), not served
 * here. It hands the choice to the system's document picker (filtered by the choose mode) and
 * returns what was picked as LocalMedia under "extra_result_media", read from the content
 * resolver: name, size, MIME type and the image's width and height.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.InputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
  public static final String EXTRA_CHOOSE_MODE = "chooseMode";
  public static final String EXTRA_RESULT_MEDIA = "extra_result_media";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState == null) {
      Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
          .setType(SelectMimeType.toMimeType(getIntent().getIntExtra(EXTRA_CHOOSE_MODE, SelectMimeType.TYPE_ALL)));
      startActivityForResult(pick, 1);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode != RESULT_OK || data == null || data.getData() == null) {
      setResult(RESULT_CANCELED);
    } else {
      ArrayList<LocalMedia> result = new ArrayList<>();
      // At most one picked item is returned, unlike PictureSelector's own gallery, which can
      // return several.
      result.add(describe(data.getData()));
      setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_MEDIA, result));
    }
    finish();
  }

  private LocalMedia describe(Uri uri) {
    LocalMedia media = new LocalMedia();
    media.setPath(uri.toString());
    media.setRealPath(uri.toString());
    media.setMimeType(getContentResolver().getType(uri));
    media.setFileName(uri.getLastPathSegment());
    media.setDateAddedTime(System.currentTimeMillis());
    try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        media.setFileName(cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        media.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
      }
    }
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    try (InputStream in = getContentResolver().openInputStream(uri)) {
      BitmapFactory.decodeStream(in, null, bounds);
    } catch (Exception e) {
      // not readable as an image: no size
    }
    media.setWidth(bounds.outWidth);
    media.setHeight(bounds.outHeight);
    return media;
  }
}
