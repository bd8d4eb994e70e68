package com.zaldator.m18mobile;

import android.graphics.Bitmap;

/**
 * A {@link BitmapStore} that keeps no bitmaps: every lookup returns {@code null} and the other calls do nothing.
 */
public class NullBitmapPool implements BitmapStore {

  @Override
  public boolean contains(Bitmap bitmap) {
    return false;
  }

  @Override
  public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
    return null;
  }

  @Override
  public void trimToSize(int size) {
  }

  @Override
  public void clearMemory() {
  }

  @Override
  public Bitmap getDirtyBitmap(int width, int height, Bitmap.Config config) {
    return null;
  }

}
