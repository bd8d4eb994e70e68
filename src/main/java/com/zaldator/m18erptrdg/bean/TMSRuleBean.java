/*
 * Describes one rule entry with its own id, a beId link, code, description and srcModule, and
 * passes between Android components as a Parcelable. The superclass state is written and read
 * first, followed by this class's fields and then the check flag. getDescAndCode builds its text
 * from desc and code.
 */
package com.zaldator.m18erptrdg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18mobile.FieldFormatter;

import java.util.LinkedHashMap;

public class TMSRuleBean extends SearchBean {
    public static final Parcelable.Creator<TMSRuleBean> CREATOR = new Parcelable.Creator<TMSRuleBean>() {
        @Override
        public TMSRuleBean createFromParcel(Parcel parcel) {
            return new TMSRuleBean(parcel);
        }

        @Override
        public TMSRuleBean[] newArray(int size) {
            return new TMSRuleBean[size];
        }
    };

    private long beId;
    private String code;
    private String desc;
    private String descAndCode;
    private long id;
    private String srcModule;

    public TMSRuleBean() {}

    public long getBeId() {
        return beId;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescAndCode() {
        // Recomputed from desc and code on each call through FieldFormatter.combine, so it
        // reflects any later setDesc or setCode call.
        return FieldFormatter.combine(this.desc, this.code);
    }

    public long getId() {
        return id;
    }

    @Override
    public long getKeyId() {
        return 0;
    }

    /** A row shows its desc (TMSRuleSearchAdapter). */
    @Override
    public void initKeyDescMap() {
        // Each call builds a new insertion-ordered map with desc as its only key and an empty
        // label.
        this.keyDescMap = new LinkedHashMap<>();
        keyDescMap.put("desc", "");
    }

    public String getSrcModule() {
        return srcModule;
    }

    public void setBeId(long beId) {
        this.beId = beId;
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

    public void setSrcModule(String srcModule) {
        this.srcModule = srcModule;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Write order is beId, id, code, desc, srcModule, the check state, and the parcel
        // constructor reads the same sequence. Changing one side alone shifts every field after it.
        parcel.writeLong(this.beId);
        parcel.writeLong(this.id);
        parcel.writeString(this.code);
        parcel.writeString(this.desc);
        parcel.writeString(this.srcModule);
        parcel.writeByte((byte) (isCheck() ? 1 : 0));
    }

    public TMSRuleBean(Parcel parcel) {
        // super(parcel) reads the superclass data that writeToParcel writes first, so the reads
        // below start at beId.
        super(parcel);
        this.beId = parcel.readLong();
        this.id = parcel.readLong();
        this.code = parcel.readString();
        this.desc = parcel.readString();
        this.srcModule = parcel.readString();
        // Any non-zero byte restores the checked state; writeToParcel writes 1 or 0.
        setCheck(parcel.readByte() != 0);
    }
}
