/*
 * Stores TMS data as strings in one SharedPreferences file. Tasks and details are kept under keys
 * built from module and task id, so saving the same pair again replaces the earlier text. Writes
 * use apply, so memory is updated at once and the disk later.
 */
package com.zaldator.m18mobile;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The TMS data kept on the device for offline use: the template, the mobile setting, and each
 * downloaded task with its detail, by module.
 */
public class TmsCacheHelper {
  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences("m18erptrdg_tms_cache", Context.MODE_PRIVATE);
  }

  public static String getTemplate(Context context) {
    return prefs(context).getString("template", null);
  }

  public static void saveTemplate(Context context, String template) {
    prefs(context).edit().putString("template", template).apply();
  }

  public static String getMobileSetting(Context context) {
    return prefs(context).getString("mobileSetting", null);
  }

  public static void saveMobileSetting(Context context, String setting) {
    prefs(context).edit().putString("mobileSetting", setting).apply();
  }

  public static void saveTask(Context context, String task, long moduleId, long taskId) {
    // The key for module 5, task 12 is task_5_12; getTasks and isTaskDownloaded rebuild it the
    // same way.
    prefs(context).edit().putString("task_" + moduleId + "_" + taskId, task).apply();
  }

  public static void saveTaskDetail(Context context, String detail, long moduleId, long taskId) {
    prefs(context).edit().putString("detail_" + moduleId + "_" + taskId, detail).apply();
  }

  public static String getTaskDetail(Context context, long moduleId, long taskId) {
    return prefs(context).getString("detail_" + moduleId + "_" + taskId, null);
  }

  public static boolean isTaskDownloaded(Context context, long moduleId, long taskId) {
    return prefs(context).contains("task_" + moduleId + "_" + taskId);
  }

  /** The module's downloaded tasks as JSON text, in the order of their ids. */
  public static List<String> getTasks(Context context, long moduleId) {
    TreeMap<Long, String> tasks = new TreeMap<>();
    // The trailing underscore keeps module 5 from matching task_51_3, whose text differs at that
    // position.
    String prefix = "task_" + moduleId + "_";
    // getAll yields every key in the file, the template and details included, and only this
    // module's task keys are kept.
    for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
      if (entry.getKey().startsWith(prefix)) {
        // The TreeMap sorts ids as numbers, so task 2 comes before task 10, unlike a text sort.
        tasks.put(Long.parseLong(entry.getKey().substring(prefix.length())), (String) entry.getValue());
      }
    }
    return new ArrayList<>(tasks.values());
  }

  /** The list fields (JSON text) filled from one task's data, keyed by the name after the table's dot. */
  public static List<AppSettingFooter> buildFooterList(String listFields, Map<String, Object> data) {
    // Null list fields give an empty list.
    List<AppSettingFooter> footers = listFields == null ? new ArrayList<>() : JSON.parseArray(listFields, AppSettingFooter.class);
    for (AppSettingFooter footer : footers) {
      String name = footer.getFieldName();
      // A name with a dot is looked up by the part after the first dot, so tms.code is looked up
      // as code. Fields with no matching key keep their value.
      String key = name.contains(".") ? name.split("\\.")[1] : name;
      if (data.containsKey(key)) {
        footer.setValue(data.get(key));
        footer.setDDesc(String.valueOf(data.get(key)));
      }
    }
    return footers;
  }
}
