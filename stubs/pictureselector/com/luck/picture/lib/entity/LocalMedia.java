/* Stand-in for PictureSelector's LocalMedia (io.github.lucksiege:pictureselector): one picked media file. */
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
  private String path;
  private String realPath;
  private String fileName;
  private String mimeType;
  private long size;
  private int width;
  private int height;
  private long dateAddedTime;

  public LocalMedia() {
  }

  /**
   * Only these eight fields travel in a parcel, far fewer than PictureSelector's LocalMedia
   * carries.
   */
  protected LocalMedia(Parcel in) {
    path = in.readString();
    realPath = in.readString();
    fileName = in.readString();
    mimeType = in.readString();
    size = in.readLong();
    width = in.readInt();
    height = in.readInt();
    dateAddedTime = in.readLong();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(path);
    dest.writeString(realPath);
    dest.writeString(fileName);
    dest.writeString(mimeType);
    dest.writeLong(size);
    dest.writeInt(width);
    dest.writeInt(height);
    dest.writeLong(dateAddedTime);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
    @Override
    public LocalMedia createFromParcel(Parcel in) {
      return new LocalMedia(in);
    }

    @Override
    public LocalMedia[] newArray(int size) {
      return new LocalMedia[size];
    }
  };

  /** The content Uri or file path of the media. */
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getRealPath() {
    return realPath;
  }

  public void setRealPath(String realPath) {
    this.realPath = realPath;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public long getDateAddedTime() {
    return dateAddedTime;
  }

  public void setDateAddedTime(long dateAddedTime) {
    this.dateAddedTime = dateAddedTime;
  }
}
