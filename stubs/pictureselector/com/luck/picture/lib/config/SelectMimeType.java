/* Stand-in for PictureSelector's SelectMimeType (io.github.lucksiege:pictureselector): what the picker offers. */
package com.luck.picture.lib.config;

public final class SelectMimeType {
  public static final int TYPE_ALL = 0;
  public static final int TYPE_IMAGE = 1;

  public static int ofImage() {
    return TYPE_IMAGE;
  }

  /** The MIME type filter of a choose mode. */
  public static String toMimeType(int chooseMode) {
    return chooseMode == TYPE_IMAGE ? "image/*" : "*/*";
  }
}
