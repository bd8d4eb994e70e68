/*
 * Search-result item holding a code, a numeric id, a description and a photo code, and able to
 * travel in a Parcel. writeToParcel writes the superclass data first, then these fields and the
 * checked flag in a fixed order. CREATOR hands a Parcel to the Parcel constructor. The numeric id
 * serves as the key id, and the key-description map holds one desc entry.
 */
package com.zaldator.m18telescope.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18mobile.FieldFormatter;

import java.util.LinkedHashMap;

public class BeSearchBean extends SearchBean {

    private String code;
    private long id;
    private String desc;
    private String photoCode;
    private String descAndCode;

    public BeSearchBean() {
    }

    /**
     * Reads code, id, desc, photo code and the checked byte in the same order that writeToParcel
     * writes them, so a change on one side needs the same change on the other.
     */
    public BeSearchBean(Parcel in) {
        this.code = in.readString();
        this.id = in.readLong();
        this.desc = in.readString();
        this.photoCode = in.readString();
        setCheck(in.readByte() != 0);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhotoCode() {
        return photoCode;
    }

    public long getId() {
        return id;
    }

    /**
     * Computed on each call from desc and code through FieldFormatter, not read from the stored
     * descAndCode field.
     */
    public String getDescAndCode() {
        return FieldFormatter.formatDescAndCode(desc, code);
    }

    public void setDescAndCode(String descAndCode) {
        this.descAndCode = descAndCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhotoCode(String photoCode) {
        this.photoCode = photoCode;
    }

    @Override
    public void initKeyDescMap() {
        // LinkedHashMap keeps insertion order; the map holds the single key desc with an empty
        // value.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("desc", "");
        this.keyDescMap = map;
    }

    @Override
    public long getKeyId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
        dest.writeLong(this.id);
        dest.writeString(this.desc);
        dest.writeString(this.photoCode);
        // Checked state as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(isCheck() ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<BeSearchBean> CREATOR = new Parcelable.Creator<BeSearchBean>() {
        @Override
        public BeSearchBean createFromParcel(Parcel source) {
            return new BeSearchBean(source);
        }

        @Override
        public BeSearchBean[] newArray(int size) {
            return new BeSearchBean[size];
        }
    };
}
