/*
 * Fills an Entity from JSON whose top-level keys are table names, reading them in their JSON order
 * (OrderedField), so the first key becomes the main table.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.model.Entity;
import com.zaldator.m18base.model.Table;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a record as the server sends it, {"table": {"values": [rows]}, ...}: the first table is
 * the main one, the others its sub-tables.
 */
public class EntityJsonParser {
  @SuppressWarnings("unchecked")
  public static void parse(Entity entity, String json) {
    LinkedHashMap<String, Object> tables = JSON.parseObject(json, LinkedHashMap.class, Feature.OrderedField);
    for (Map.Entry<String, Object> entry : tables.entrySet()) {
      Table table = new Table();
      table.setTableName(entry.getKey());
      // Each table's value has to be an object with a "values" array of row objects; each row is
      // copied into its own ordered map.
      List<?> rows = ((JSONObject) entry.getValue()).getJSONArray("values");
      for (Object row : rows) {
        table.getTableValues().add(new LinkedHashMap<>((Map<String, Object>) row));
      }
      // If the entity already has a main table, every table here, the first one included, goes to
      // the sub-tables.
      if (entity.getMainTable() == null) {
        entity.setMainTable(table);
      } else {
        entity.getSubTables().add(table);
      }
    }
  }
}
