/*
 * Base row for payroll documents. It is Parcelable, so it can travel in Intents and Bundles, and
 * it carries only the stored file's id and name.
 */
package com.zaldator.m18payessp.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A payroll document row: the stored file behind it (id and name). */
public class Payroll implements Parcelable {
  private long fileDataId;
  private String fileName;

  public Payroll() {
  }

  /**
   * Reads the fields in the order writeToParcel writes them, long then string; the two must change
   * together, or the values are read into the wrong fields.
   */
  public Payroll(Parcel in) {
    this.fileDataId = in.readLong();
    this.fileName = in.readString();
  }

  public long getFileDataId() { return fileDataId; }
  public void setFileDataId(long fileDataId) { this.fileDataId = fileDataId; }
  public String getFileName() { return fileName; }
  public void setFileName(String fileName) { this.fileName = fileName; }

  @Override
  public int describeContents() {
    // No file descriptors are written, hence 0.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(fileDataId);
    dest.writeString(fileName);
  }

  /**
   * This Creator always returns a plain Payroll, whatever was written.
   */
  public static final Creator<Payroll> CREATOR = new Creator<Payroll>() {
    @Override
    public Payroll createFromParcel(Parcel in) {
      return new Payroll(in);
    }

    @Override
    public Payroll[] newArray(int size) {
      return new Payroll[size];
    }
  };
}
