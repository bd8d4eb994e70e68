/*
 * Carries one task's state: its id and code, check, confirmed and downloaded flags, two
 * AppSettingFooter lists, a free-form value map, and two fastjson objects holding list data and
 * detail data. The update methods edit those JSON objects in place, and only for keys and fields
 * that already exist, so they cannot add new keys. For Parcelable transfer, writeToParcel turns
 * the JSON objects into strings and the parcel constructor parses them back, reading every value
 * in the order it was written.
 */
package com.zaldator.m18erptrdg.bean.TMS;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TMSTask implements Parcelable {
    public static final Parcelable.Creator<TMSTask> CREATOR = new Parcelable.Creator<TMSTask>() {
        @Override
        public TMSTask createFromParcel(Parcel parcel) {
            return new TMSTask(parcel);
        }

        @Override
        public TMSTask[] newArray(int size) {
            return new TMSTask[size];
        }
    };

    private boolean isDownload;
    private long id;
    private JSONObject listDataJson;
    private boolean isConfirmed;
    private List<AppSettingFooter> list;
    private boolean isCheck;
    private JSONObject detailDataJson;
    private String code;
    /**
     * Written with Parcel.writeMap, so every value put here must be a type Parcel can write, or
     * writeToParcel fails.
     */
    private HashMap<String, Object> dataMap = new HashMap<>();
    private List<AppSettingFooter> detailList;


    /**
     * Both lists start empty and both flags start false. The two JSON objects and code stay null
     * until set, and each update method needs its JSON object to be set first.
     */
    public TMSTask() {
        this.list = new ArrayList<>();
        this.detailList = new ArrayList<>();
        this.isConfirmed = false;
        this.isDownload = false;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getCode() {
        return code;
    }

    public HashMap<String, Object> getDataMap() {
        return dataMap;
    }

    public JSONObject getDetailDataJson() {
        return detailDataJson;
    }

    public List<AppSettingFooter> getDetailList() {
        return detailList;
    }

    public long getId() {
        return id;
    }

    public List<AppSettingFooter> getList() {
        return list;
    }

    public JSONObject getListDataJson() {
        return listDataJson;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConfirmed(boolean isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public void setDataMap(HashMap<String, Object> dataMap) {
        this.dataMap = dataMap;
    }

    public void setDetailDataJson(JSONObject detailDataJson) {
        this.detailDataJson = detailDataJson;
    }

    public void setDetailList(List<AppSettingFooter> detailList) {
        this.detailList = detailList;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setList(List<AppSettingFooter> list) {
        this.list = list;
    }

    public void setListDataJson(JSONObject listDataJson) {
        this.listDataJson = listDataJson;
    }

    // Updates a field of the detail entry stored under key; array entries are addressed by index.
    public void updateDetailData(String key, String field, int index, Object value) {
        // If the key is missing, the data is left unchanged. detailDataJson must already be set.
        if (this.detailDataJson.containsKey(key)) {
            // The stored value is turned into text and parsed again, so the edit works whether it
            // was held as a parsed object or as a raw JSON string. The parsed copy is what gets
            // stored back.
            String jsonText = String.valueOf(this.detailDataJson.get(key));
            if (jsonText.startsWith("[")) {
                JSONArray array = JSON.parseArray(jsonText);
                // The size check needs index to be below the array length: for a two-element
                // array, index 1 passes and index 2 is ignored. Example: if items holds
                // [{qty:1},{qty:2}], updateDetailData("items", "qty", 1, 5) sets the second
                // element's qty to 5.
                if (array != null && !array.isEmpty() && array.size() >= index + 1) {
                    JSONObject item = array.getJSONObject(index);
                    // Only a field the element already has is replaced. Unknown fields are skipped
                    // without any error.
                    if (item.containsKey(field)) {
                        item.put(field, value);
                        // Putting the parsed array back replaces the earlier value under key,
                        // which is what makes the edit visible afterwards.
                        this.detailDataJson.put(key, array);
                    }
                }
            } else {
                JSONObject object = JSON.parseObject(jsonText);
                if (object.containsKey(field)) {
                    object.put(field, value);
                    this.detailDataJson.put(key, object);
                }
            }
        }
    }

    public void updateListData(String key, Object value) {
        // Only existing keys are overwritten; an absent key is ignored rather than added.
        // listDataJson must be non-null.
        if (this.listDataJson.containsKey(key)) {
            this.listDataJson.put(key, value);
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // Write order is id, check, list, confirmed, download, dataMap, detailList, detail JSON,
        // list JSON, code. The parcel constructor reads exactly this sequence, so the two must
        // change together.
        parcel.writeLong(this.id);
        parcel.writeByte((byte) (this.isCheck ? 1 : 0));
        parcel.writeTypedList(this.list);
        parcel.writeByte((byte) (this.isConfirmed ? 1 : 0));
        parcel.writeByte((byte) (this.isDownload ? 1 : 0));
        parcel.writeMap(this.dataMap);
        parcel.writeTypedList(this.detailList);
        JSONObject detailJson = this.detailDataJson;
        // A null JSON object is written as a null string. The constructor recognises this and
        // leaves the field null instead of parsing it.
        if (detailJson != null) {
            parcel.writeString(detailJson.toJSONString());
        } else {
            parcel.writeString(null);
        }
        JSONObject listJson = this.listDataJson;
        if (listJson != null) {
            parcel.writeString(listJson.toJSONString());
        } else {
            parcel.writeString(null);
        }
        parcel.writeString(this.code);
    }

    public TMSTask(Parcel parcel) {
        // These defaults are overwritten by the reads below; list and detailList are replaced by
        // whatever createTypedArrayList returns.
        this.list = new ArrayList();
        this.detailList = new ArrayList();
        this.isConfirmed = false;
        this.isDownload = false;
        this.id = parcel.readLong();
        this.isCheck = parcel.readByte() != 0;
        this.list = parcel.createTypedArrayList(AppSettingFooter.CREATOR);
        this.isConfirmed = parcel.readByte() != 0;
        this.isDownload = parcel.readByte() != 0;
        // readMap fills an existing map, so a fresh one is created first. Values are loaded with
        // the HashMap class loader.
        this.dataMap = new HashMap<>();
        parcel.readMap(this.dataMap, HashMap.class.getClassLoader());
        this.detailList = parcel.createTypedArrayList(AppSettingFooter.CREATOR);
        String detailJson = parcel.readString();
        if (detailJson != null) {
            this.detailDataJson = JSON.parseObject(detailJson);
        }
        String listJson = parcel.readString();
        if (listJson != null) {
            this.listDataJson = JSON.parseObject(listJson);
        }
        this.code = parcel.readString();
    }
}
