/*
 * Carries a provider's id and code, and implements Parcelable so it can travel inside a Bundle or
 * an Intent.
 */
package com.zaldator.m18erptrdg.bean.pickinglist;

import android.os.Parcelable;

/** The logistics service provider record that a picking list or parcel belongs to. */
public class Lsp implements Parcelable {
    public static final Creator<Lsp> CREATOR = new Creator<Lsp>() {
        @Override
        public Lsp createFromParcel(android.os.Parcel in) {
            Lsp lsp = new Lsp();
            // Fields are read in the order writeToParcel writes them, id then code. Changing one
            // order without the other mixes up the values.
            lsp.id = in.readLong();
            lsp.code = in.readString();
            return lsp;
        }

        @Override
        public Lsp[] newArray(int size) {
            return new Lsp[size];
        }
    };

    private long id;
    private String code;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
    }
}
