/*
 * Crosses process or screen boundaries as a Parcel. writeToParcel writes the five fields in a
 * fixed order and CREATOR reads them back in that same order, so the two must always change
 * together.
 */
package com.zaldator.m18schedule.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A kind of schedule event: its code, description, default colour and whether it needs time zones. */
public class ScheduleEventType implements Parcelable {
  private long id;
  private String code;
  private String description;
  private String defColor;
  private boolean timeZoneRequired;

  public static final Creator<ScheduleEventType> CREATOR = new Creator<ScheduleEventType>() {
    @Override
    public ScheduleEventType createFromParcel(Parcel in) {
      // Fields are set directly on a no-arg instance, in exactly the order writeToParcel wrote
      // them; reading one out of order would shift every later value.
      ScheduleEventType type = new ScheduleEventType();
      type.id = in.readLong();
      type.code = in.readString();
      type.description = in.readString();
      type.defColor = in.readString();
      // The flag travels as an int, 1 for true and 0 for false; any other int reads as false.
      type.timeZoneRequired = in.readInt() == 1;
      return type;
    }

    @Override
    public ScheduleEventType[] newArray(int size) {
      return new ScheduleEventType[size];
    }
  };

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDescription() { return description; }
  public void setDescription(String description) { this.description = description; }
  public String getDefColor() { return defColor; }
  public void setDefColor(String defColor) { this.defColor = defColor; }
  public boolean isTimeZoneRequired() { return timeZoneRequired; }
  public void setTimeZoneRequired(boolean timeZoneRequired) { this.timeZoneRequired = timeZoneRequired; }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(code);
    dest.writeString(description);
    dest.writeString(defColor);
    dest.writeInt(timeZoneRequired ? 1 : 0);
  }
}
