/*
 * Converts the WMS beans' object fields to the text stored in offline table columns, and back
 * again. Lists and single format fields become fastjson JSON text. The group status becomes its
 * enum constant name. The message passes through unchanged. Each pair of methods is used together,
 * so text written by one method is read back by its partner, and null maps to null in both
 * directions.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18erptrdg.bean.wms.FormatField;
import com.zaldator.m18erptrdg.bean.wms.WmsData;
import com.zaldator.m18erptrdg.bean.wms.WmsGroup;

import java.util.ArrayList;
import java.util.List;

/** The offline tables' column forms of the WMS beans' object fields: JSON text. */
public class WmsDataConverters {
  public static String messToString(String mess) {
    return mess;
  }

  public static String stringToMess(String text) {
    return text;
  }

  public static String fieldListToString(List<FormatField> fields) {
    return fields == null ? null : JSON.toJSONString(fields);
  }

  public static List<FormatField> stringToFieldList(String text) {
    return text == null ? null : JSON.parseArray(text, FormatField.class);
  }

  public static String fieldToString(FormatField field) {
    return field == null ? null : JSON.toJSONString(field);
  }

  public static FormatField stringToField(String text) {
    return text == null ? null : JSON.parseObject(text, FormatField.class);
  }

  public static String wmsDataToString(List<WmsData> data) {
    return data == null ? null : JSON.toJSONString(data);
  }

  public static List<WmsData> stringToWmsData(String text) {
    return text == null ? null : JSON.parseArray(text, WmsData.class);
  }

  public static String statusToString(WmsGroup.Status status) {
    return status == null ? null : status.name();
  }

  public static WmsGroup.Status stringToStatus(String text) {
    // Text that names no Status constant makes valueOf throw IllegalArgumentException;
    // statusToString writes only constant names, so its output always reads back.
    return text == null ? null : WmsGroup.Status.valueOf(text);
  }

  public static String autoCopyFieldsToString(ArrayList<String> fields) {
    return fields == null ? null : JSON.toJSONString(fields);
  }

  public static ArrayList<String> stringToAutoCopyFields(String text) {
    // fastjson's parseArray returns a List, so its elements are copied into a new ArrayList to
    // match the declared return type.
    return text == null ? null : new ArrayList<>(JSON.parseArray(text, String.class));
  }
}
