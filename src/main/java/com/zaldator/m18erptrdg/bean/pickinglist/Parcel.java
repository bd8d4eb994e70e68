/*
 * Models a picking-list parcel as a SearchBean: an id, code, description, three size values
 * (length, width, height) and an Lsp reference. Because the class name hides android.os.Parcel,
 * every Android parcel type here is written with its full name. The Parcelable form writes the
 * superclass state first, then the fields in the order they are declared, with the nested Lsp sent
 * as its own Parcelable.
 */
package com.zaldator.m18erptrdg.bean.pickinglist;

import android.os.Parcelable;

import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18mobile.ResourceManager;

import java.util.LinkedHashMap;

public class Parcel extends SearchBean {

    public static final Parcelable.Creator<Parcel> CREATOR = new Parcelable.Creator<Parcel>() {
        @Override
        public Parcel createFromParcel(android.os.Parcel parcel) {
            return new Parcel(parcel);
        }

        @Override
        public Parcel[] newArray(int size) {
            return new Parcel[size];
        }
    };

    private long id;
    private String code;
    private String desc;
    private double length;
    private double width;
    private double height;
    private Lsp lsp;

    public Parcel() {
        // Only this constructor turns showKeyDesc on; instances rebuilt from a parcel do not run
        // this line.
        showKeyDesc = true;
    }

    public Parcel(android.os.Parcel parcel) {
        // Reads must follow writeToParcel exactly: superclass state, id, code, desc, length,
        // width, height, then lsp.
        super(parcel);
        id = parcel.readLong();
        code = parcel.readString();
        desc = parcel.readString();
        length = parcel.readDouble();
        width = parcel.readDouble();
        height = parcel.readDouble();
        // Lsp's class loader lets the nested object be recreated. A null lsp written by
        // writeParcelable comes back as null.
        lsp = parcel.readParcelable(Lsp.class.getClassLoader());
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(desc);
        dest.writeDouble(length);
        dest.writeDouble(width);
        dest.writeDouble(height);
        // The nested lsp must be Parcelable; a null lsp is written as a null marker.
        dest.writeParcelable(lsp, 0);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public double getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public double getLength() {
        return length;
    }

    public Lsp getLsp() {
        return lsp;
    }

    public double getWidth() {
        return width;
    }

    @Override
    public long getKeyId() {
        return id;
    }

    @Override
    public void initKeyDescMap() {
        // The keys are code then desc, with labels looked up from string resources on each call.
        // LinkedHashMap keeps this order.
        keyDescMap = new LinkedHashMap<>();
        keyDescMap.put("code", ResourceManager.getString(R.string.m18base_label_code));
        keyDescMap.put("desc", ResourceManager.getString(R.string.m18base_label_desc));
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setLsp(Lsp lsp) {
        this.lsp = lsp;
    }

    public void setWidth(double width) {
        this.width = width;
    }

}
