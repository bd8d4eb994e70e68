/*
 * Stand-in for the lzy image picker's ImageItem (com.lzy.widget:imagepicker, a fork with the
 * image's Uri), not served here: a picked image's description.
 */
package com.lzy.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
  public String name;
  public String path;
  public transient Uri uri;
  public long size;
  public int width;
  public int height;
  public String mimeType;
  public long addTime;
}
