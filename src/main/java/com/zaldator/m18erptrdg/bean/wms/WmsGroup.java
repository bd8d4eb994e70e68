/*
 * Mutable record of one scanned group: format and location references, transaction date, upload
 * status and message, owning user and entity, target module, header field values and its WmsData
 * rows. Parcelling goes through fastjson: writeToParcel writes the whole object as one JSON
 * string, and CREATOR parses that string back. Only values that fastjson writes through getters
 * and reads through setters survive the round trip. The collections and status start non-null, so
 * a fresh group has no rows, empty maps and lists, and status NIL.
 */
package com.zaldator.m18erptrdg.bean.wms;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of scanned rows for one barcode format and location, uploaded together as one record
 * of the format's target module. It is parcelled as its JSON.
 */
public class WmsGroup implements Parcelable {
    /** NIL not uploaded yet, TICK saved, DRAFT saved as a draft, FAIL refused by the server. */
    public enum Status { NIL, TICK, DRAFT, FAIL, PROFAIL }

    /**
     * createFromParcel reads exactly one string, matching the single string writeToParcel writes;
     * adding another write there without a matching read here would misalign the parcel.
     */
    public static final Creator<WmsGroup> CREATOR = new Creator<WmsGroup>() {
        @Override
        public WmsGroup createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), WmsGroup.class);
        }

        @Override
        public WmsGroup[] newArray(int size) {
            // newArray only allocates an array of nulls of the requested size, as
            // Parcelable.Creator requires.
            return new WmsGroup[size];
        }
    };

    private long id;
    private long formatId;
    private String formatCode;
    private String formatDesc;
    /**
     * tDate and updateTime are strings, so no date parsing or check happens here.
     */
    private String tDate;
    private long locId;
    private String locCode;
    private String locDesc;
    private String updateTime;
    private boolean groupScanned;
    private boolean draft;
    private List<WmsData> wmsData = new ArrayList<>();
    /**
     * status starts at NIL, so a group that was never uploaded reports NIL rather than null; JSON
     * that lacks a status key keeps NIL because the setter is never called for it.
     */
    private Status status = Status.NIL;
    private String message;
    private long beId;
    private long userId;
    private String userName;
    /**
     * autoCopyFields is declared as ArrayList rather than List, so setAutoCopyFields accepts only
     * that concrete type.
     */
    private ArrayList<String> autoCopyFields = new ArrayList<>();
    private String tarModule;
    private String tarModuleMess;
    private Map<String, Object> basicFieldsData = new HashMap<>();
    private Map<String, String> basicFieldsDescData = new HashMap<>();
    private int basicKey;
    private boolean uploadSelected;
    private boolean deleteSelected;
    private String sourceId;
    /**
     * Like wmsData, this list is written into the parcel JSON together with the rest of the group.
     */
    private List<WmsProLookupResult> wmsProLookupResults = new ArrayList<>();

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getFormatId() { return formatId; }
    public void setFormatId(long formatId) { this.formatId = formatId; }
    public String getFormatCode() { return formatCode; }
    public void setFormatCode(String formatCode) { this.formatCode = formatCode; }
    public String getFormatDesc() { return formatDesc; }
    public void setFormatDesc(String formatDesc) { this.formatDesc = formatDesc; }
    public String getTDate() { return tDate; }
    public void setTDate(String tDate) { this.tDate = tDate; }
    public long getLocId() { return locId; }
    public void setLocId(long locId) { this.locId = locId; }
    public String getLocCode() { return locCode; }
    public void setLocCode(String locCode) { this.locCode = locCode; }
    public String getLocDesc() { return locDesc; }
    public void setLocDesc(String locDesc) { this.locDesc = locDesc; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public boolean isGroupScanned() { return groupScanned; }
    public void setGroupScanned(boolean groupScanned) { this.groupScanned = groupScanned; }
    public boolean isDraft() { return draft; }
    public void setDraft(boolean draft) { this.draft = draft; }
    public List<WmsData> getWmsData() { return wmsData; }
    public void setWmsData(List<WmsData> wmsData) { this.wmsData = wmsData; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public long getBeId() { return beId; }
    public void setBeId(long beId) { this.beId = beId; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public ArrayList<String> getAutoCopyFields() { return autoCopyFields; }
    public void setAutoCopyFields(ArrayList<String> autoCopyFields) { this.autoCopyFields = autoCopyFields; }
    public String getTarModule() { return tarModule; }
    public void setTarModule(String tarModule) { this.tarModule = tarModule; }
    public String getTarModuleMess() { return tarModuleMess; }
    public void setTarModuleMess(String tarModuleMess) { this.tarModuleMess = tarModuleMess; }
    public Map<String, Object> getBasicFieldsData() { return basicFieldsData; }
    public void setBasicFieldsData(Map<String, Object> basicFieldsData) { this.basicFieldsData = basicFieldsData; }
    public Map<String, String> getBasicFieldsDescData() { return basicFieldsDescData; }
    public void setBasicFieldsDescData(Map<String, String> basicFieldsDescData) { this.basicFieldsDescData = basicFieldsDescData; }
    public int getBasicKey() { return basicKey; }
    public void setBasicKey(int basicKey) { this.basicKey = basicKey; }
    public boolean isUploadSelected() { return uploadSelected; }
    public void setUploadSelected(boolean uploadSelected) { this.uploadSelected = uploadSelected; }
    public boolean isDeleteSelected() { return deleteSelected; }
    public void setDeleteSelected(boolean deleteSelected) { this.deleteSelected = deleteSelected; }
    public String getSourceId() { return sourceId; }
    public void setSourceId(String sourceId) { this.sourceId = sourceId; }
    public List<WmsProLookupResult> getWmsProLookupResults() { return wmsProLookupResults; }
    public void setWmsProLookupResults(List<WmsProLookupResult> wmsProLookupResults) { this.wmsProLookupResults = wmsProLookupResults; }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only a string and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; the group, with every row and nested list, goes out as one JSON
        // string, which CREATOR.createFromParcel reads back.
        dest.writeString(JSON.toJSONString(this));
    }
}
