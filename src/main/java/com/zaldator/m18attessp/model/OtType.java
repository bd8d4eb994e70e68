/*
 * A parcelable search bean for one record: id, code, description, status, last modify date, a
 * second id/code/description group under st_ names, and a revision number. The parcel constructor
 * reads the superclass part first and then its own fields, in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor. initKeyDescMap registers
 * the single key "descAndCode", which matches the getDescAndCode getter that joins desc and code
 * through FieldFormatter. getKeyId exposes id as the record key.
 */
package com.zaldator.m18attessp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18mobile.FieldFormatter;

import java.util.LinkedHashMap;

public class OtType extends SearchBean {

  private long id;
  private String code;
  private String desc;
  private String status;
  private String lastModifyDate;
  private String st_desc;
  private String st_code;
  private int iRev;
  private int st_id;

  public OtType() {
  }

  /**
   * Reads fields in write order, not declaration order. super(in) must come first because
   * writeToParcel writes the superclass part before these fields.
   */
  public OtType(Parcel in) {
    super(in);
    id = in.readLong();
    code = in.readString();
    desc = in.readString();
    status = in.readString();
    lastModifyDate = in.readString();
    st_desc = in.readString();
    iRev = in.readInt();
    st_id = in.readInt();
    st_code = in.readString();
  }

  @Override
  public void initKeyDescMap() {
    LinkedHashMap<String, String> map = new LinkedHashMap<>();
    // Holds one key with an empty description. The key name matches getDescAndCode below.
    map.put("descAndCode", "");
    this.keyDescMap = map;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeLong(id);
    dest.writeString(code);
    dest.writeString(desc);
    dest.writeString(status);
    dest.writeString(lastModifyDate);
    dest.writeString(st_desc);
    dest.writeInt(iRev);
    dest.writeInt(st_id);
    dest.writeString(st_code);
  }

  public static final Parcelable.Creator<OtType> CREATOR = new Parcelable.Creator<OtType>() {
    @Override
    public OtType createFromParcel(Parcel in) {
      return new OtType(in);
    }

    @Override
    public OtType[] newArray(int size) {
      return new OtType[size];
    }
  };

  @Override
  public long getKeyId() {
    return id;
  }

  public String getDescAndCode() {
    // Combines desc and code into one display string through FieldFormatter.formatDesc, rather
    // than returning either field alone.
    return FieldFormatter.formatDesc(desc, code);
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getLastModifyDate() {
    return lastModifyDate;
  }

  public void setLastModifyDate(String lastModifyDate) {
    this.lastModifyDate = lastModifyDate;
  }

  public String getSt_code() {
    return st_code;
  }

  public void setSt_code(String st_code) {
    this.st_code = st_code;
  }

  public String getSt_desc() {
    return st_desc;
  }

  public void setSt_desc(String st_desc) {
    this.st_desc = st_desc;
  }

  public int getiRev() {
    return iRev;
  }

  public void setiRev(int iRev) {
    this.iRev = iRev;
  }

  public int getSt_id() {
    return st_id;
  }

  public void setSt_id(int st_id) {
    this.st_id = st_id;
  }
}
