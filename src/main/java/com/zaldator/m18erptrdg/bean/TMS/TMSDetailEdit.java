/*
 * Plain holder that pairs an int id with a map of string values and a list of AppSettingFooter
 * entries, read and replaced only through its getters and setters.
 */
package com.zaldator.m18erptrdg.bean.TMS;

import com.zaldator.m18base.model.appsetting.AppSettingFooter;

import java.util.HashMap;
import java.util.List;

public class TMSDetailEdit {
    /**
     * Starts as an empty map, so getDataMap returns a non-null map until setDataMap is given null.
     * The list has no default and starts null.
     */
    private HashMap<String, String> dataMap = new HashMap<>();
    private int id;
    private List<AppSettingFooter> list;

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    public int getId() {
        return id;
    }

    public List<AppSettingFooter> getList() {
        return list;
    }

    public void setDataMap(HashMap<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<AppSettingFooter> list) {
        this.list = list;
    }
}
