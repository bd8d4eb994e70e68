/*
 * Holds one search result with a code, id, description and photo code, and passes it between
 * Android components as a Parcelable through CREATOR, writeToParcel and the parcel constructor.
 * getKeyId exposes id as the row key. The key-description map has a single entry, descAndCode,
 * whose value getDescAndCode builds from desc and code.
 */
package com.zaldator.m18erptrdg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18mobile.FieldFormatter;

import java.util.LinkedHashMap;

public class BeSearchBean extends SearchBean {
    public static final Parcelable.Creator<BeSearchBean> CREATOR = new Parcelable.Creator<BeSearchBean>() {
        @Override
        public BeSearchBean createFromParcel(Parcel parcel) {
            return new BeSearchBean(parcel);
        }

        @Override
        public BeSearchBean[] newArray(int size) {
            return new BeSearchBean[size];
        }
    };

    private String code;
    private long id;
    private String desc;
    private String photoCode;

    private String descAndCode;

    public BeSearchBean() {}

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescAndCode() {
        // Built on every call from desc and code through FieldFormatter.combine, so the result
        // reflects any later setDesc or setCode call.
        return FieldFormatter.combine(this.desc, this.code);
    }

    public long getId() {
        return id;
    }

    @Override
    public long getKeyId() {
        return id;
    }

    public String getPhotoCode() {
        return photoCode;
    }

    @Override
    public void initKeyDescMap() {
        // Each call makes a fresh LinkedHashMap that replaces any earlier map, so descAndCode is
        // its only entry and keeps the first position.
        this.keyDescMap = new LinkedHashMap<>();
        keyDescMap.put("descAndCode", "");
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescAndCode(String descAndCode) {
        this.descAndCode = descAndCode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhotoCode(String photoCode) {
        this.photoCode = photoCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.code);
        parcel.writeLong(this.id);
        parcel.writeString(this.desc);
        parcel.writeString(this.photoCode);
        // The check state is sent as one byte: 1 for checked, 0 otherwise. The parcel constructor
        // turns any non-zero byte back into true.
        parcel.writeByte((byte) (isCheck() ? 1 : 0));
    }

    public BeSearchBean(Parcel parcel) {
        // Fields are read back as code, id, desc, photoCode and then the check byte. writeToParcel
        // writes these five in the same order, so moving one field on either side alone puts every
        // later value into the wrong field.
        this.code = parcel.readString();
        this.id = parcel.readLong();
        this.desc = parcel.readString();
        this.photoCode = parcel.readString();
        setCheck(parcel.readByte() != 0);
    }
}
