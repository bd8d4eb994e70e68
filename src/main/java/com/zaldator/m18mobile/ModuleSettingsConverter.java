/*
 * Room calls the two annotated methods to store a list of module settings as one JSON string
 * column and to read it back with fastjson; the JSON array keeps the list's order.
 */
package com.zaldator.m18mobile;

import androidx.room.TypeConverter;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18core.model.MobileModuleSetting;

import java.util.List;

/** Module settings to and from the JSON text of the module_settings column; null stays null. */
public class ModuleSettingsConverter {
  @TypeConverter
  public String toJson(List<MobileModuleSetting> settings) {
    return settings == null ? null : JSON.toJSONString(settings);
  }

  @TypeConverter
  public List<MobileModuleSetting> fromJson(String json) {
    return json == null ? null : JSON.parseArray(json, MobileModuleSetting.class);
  }
}
