/*
 * An activity-scoped model, extending EmptyViewModel, through which the TMS screens of one host
 * share state. The fields come from the template's condition and list settings, each table's field
 * settings and names, and the open task's row data. The map getters return the live maps, so
 * screens read and write the shared state directly. Footer lists are kept as JSON text and parsed
 * back by whoever reads them.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the TMS screens of one host share: the template's conditions, list fields and per-table
 * fields, the table names, and the open task's table rows as JSON text.
 */
public class CacheRepository extends EmptyViewModel {
  private final Module module = new Module();
  /**
   * Starts empty; setCondFooters replaces the list with the one passed in, not a copy.
   */
  private List<AppSettingFooter> condFooters = new ArrayList<>();
  /**
   * Null until setFieldFootersJson is called.
   */
  private String fieldFootersJson;
  private String srcModule;
  /** Each table's fields as JSON text, by table key ("maintms", "tmsline", ...). */
  private final HashMap<String, String> footerJsonMap = new HashMap<>();
  /**
   * Keyed by table key.
   */
  private final HashMap<String, String> tabNameMap = new HashMap<>();
  /**
   * Each table's rows as JSON text, under the same table keys as footerJsonMap.
   */
  private final HashMap<String, String> detailJsonMap = new HashMap<>();

  public Module getModule() {
    return module;
  }

  public List<AppSettingFooter> getCondFooters() {
    return condFooters;
  }

  public void setCondFooters(List<AppSettingFooter> condFooters) {
    this.condFooters = condFooters;
  }

  public String getFieldFootersJson() {
    return fieldFootersJson;
  }

  public void setFieldFootersJson(String fieldFootersJson) {
    this.fieldFootersJson = fieldFootersJson;
  }

  public String getSrcModule() {
    return srcModule;
  }

  public void setSrcModule(String srcModule) {
    this.srcModule = srcModule;
  }

  public HashMap<String, String> getFooterJsonMap() {
    return footerJsonMap;
  }

  public void putTabFooters(String key, List<AppSettingFooter> footers) {
    // Serialises the footers now, replacing any text stored earlier under the same key.
    footerJsonMap.put(key, JSON.toJSONString(footers));
  }

  public HashMap<String, String> getTabNameMap() {
    return tabNameMap;
  }

  public HashMap<String, String> getDetailJsonMap() {
    return detailJsonMap;
  }

  /** The TMS module the tasks belong to. */
  public static class Module {
    /**
     * Always 0 here.
     */
    public long getId() {
      return 0;
    }
  }
}
