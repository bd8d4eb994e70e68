/*
 * Base for list rows parsed from server JSON. parseArray turns a JSON array into typed rows, and
 * initSearchBeans then gives each row still lacking a keyDescMap its subclass default; a fieldDesc
 * passed in wins because it is set first. getFieldValue reads a field by serializing the row, so
 * the keys are the getter names.
 */
package com.zaldator.m18base.model.searchbean.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of a search list. keyDescMap names the fields that the row shows, in order, each with
 * its label (an empty label shows the value alone).
 */
public abstract class SearchBean implements Parcelable {
  /**
   * Public so subclasses fill it in initKeyDescMap; insertion order is the display order.
   */
  public LinkedHashMap<String, String> keyDescMap;
  /** Whether the row shows each field's label beside its value. */
  public boolean showKeyDesc;
  /**
   * Marks the row as picked in a list; its getter is excluded from JSON.
   */
  private boolean check;

  public SearchBean() {
  }

  /** What writeToParcel wrote: nothing of its own. */
  protected SearchBean(Parcel in) {
  }

  public abstract long getKeyId();

  /** Sets keyDescMap to the fields that this kind of row shows. */
  public abstract void initKeyDescMap();

  /**
   * Excluded from JSON, like the other UI-only getters, so getFieldValue never sees it.
   */
  @JSONField(serialize = false)
  public LinkedHashMap<String, String> getKeyDescMap() {
    return keyDescMap;
  }

  public void setKeyDescMap(LinkedHashMap<String, String> keyDescMap) {
    this.keyDescMap = keyDescMap;
  }

  @JSONField(serialize = false)
  public boolean isShowKeyDesc() {
    return showKeyDesc;
  }

  public void setShowKeyDesc(boolean showKeyDesc) {
    this.showKeyDesc = showKeyDesc;
  }

  @JSONField(serialize = false)
  public boolean isCheck() {
    return check;
  }

  public void setCheck(boolean check) {
    this.check = check;
  }

  /** The value of one of the row's fields, as the server sends it; null when it has none. */
  public String getFieldValue(String field) {
    // Serializes the whole row on every call. For example, a ClaimType with code A1 gives A1 for
    // "code", and a name with no getter gives null.
    return ((JSONObject) JSON.toJSON(this)).getString(field);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  /** Rows of the server's values; each SearchBean shows its own fields. */
  public static <T> List<T> parseArray(JSONArray values, Class<T> clazz) {
    // A null array gives an empty mutable list, never null.
    List<T> list = values == null ? new ArrayList<>() : JSON.parseArray(values.toJSONString(), clazz);
    initSearchBeans(list);
    return list;
  }

  /** Rows of the server's values, each showing the fields that fieldDesc labels, in its order. */
  public static <T> List<T> parseArray(JSONArray values, Map<String, ?> fieldDesc, Class<T> clazz) {
    List<T> list = values == null ? new ArrayList<>() : JSON.parseArray(values.toJSONString(), clazz);
    for (T item : list) {
      // When fieldDesc is null, the rows are left to initSearchBeans.
      if (item instanceof SearchBean && fieldDesc != null) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : fieldDesc.entrySet()) {
          // String.valueOf turns a null label into the text "null", not into an empty label.
          map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        ((SearchBean) item).setKeyDescMap(map);
      }
    }
    initSearchBeans(list);
    return list;
  }

  /** Rows without a keyDescMap get their own. */
  public static void initSearchBeans(List<?> list) {
    for (Object item : list) {
      if (item instanceof SearchBean && ((SearchBean) item).keyDescMap == null) {
        ((SearchBean) item).initKeyDescMap();
      }
    }
  }
}
