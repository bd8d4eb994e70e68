/*
 * Document record that can travel in a Bundle as a Parcelable, which is how a document reaches the
 * file screen. The fields are written and read in the same fixed order.
 */
package com.zaldator.m18common.model;

import android.os.Parcel;
import android.os.Parcelable;

/** One document of the document management: id, title, file extension, and "true" when it has a password. */
public class DMSData implements Parcelable {
  private String id;
  private String title;
  private String extension;
  /**
   * needPassword is kept as text, not as a boolean.
   */
  private String needPassword;

  public DMSData() {
  }

  /**
   * The read order must match writeToParcel exactly: id, title, extension, needPassword.
   * Reordering one side swaps the fields silently.
   */
  protected DMSData(Parcel in) {
    id = in.readString();
    title = in.readString();
    extension = in.readString();
    needPassword = in.readString();
  }

  /**
   * Android needs this field to rebuild the object from a parcel, for example when the Bundle is
   * read back.
   */
  public static final Creator<DMSData> CREATOR = new Creator<DMSData>() {
    @Override
    public DMSData createFromParcel(Parcel in) {
      return new DMSData(in);
    }

    @Override
    public DMSData[] newArray(int size) {
      return new DMSData[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(extension);
    dest.writeString(needPassword);
  }

  @Override
  public int describeContents() {
    // The return value 0 means the parcel holds no file descriptors.
    return 0;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getExtension() {
    return extension;
  }

  public void setExtension(String extension) {
    this.extension = extension;
  }

  public String getNeedPassword() {
    return needPassword;
  }

  public void setNeedPassword(String needPassword) {
    this.needPassword = needPassword;
  }
}
