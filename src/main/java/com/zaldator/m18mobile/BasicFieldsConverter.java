/*
 * Null passes through unchanged both ways. Otherwise the map is written as JSON object text and
 * read back as a fastjson JSONObject, which is itself a Map.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/** The column form of a WMS group's header field values: JSON text. */
public class BasicFieldsConverter {
  public String basicFieldsDataToString(Map<String, Object> data) {
    return data == null ? null : JSON.toJSONString(data);
  }

  public Map<String, Object> stringToBasicFieldsData(String text) {
    return text == null ? null : JSON.parseObject(text);
  }
}
