/*
 * Reads and writes a schedule event held as an Entity of named tables, each a list of rows keyed
 * by column. Field names such as "schevent.startDate" are split at the first dot into table and
 * column, and only a table's first row is used. The private helpers table and row add a missing
 * sub-table or an empty row as they go, so even some reads change the entity. Defaults come in
 * through saveDefaults, the form is filled by applyFooterDefaults, edits return through
 * setEntityField, and buildSaveRequest turns the record into JSON.
 */
package com.zaldator.m18mobile;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.Entity;
import com.zaldator.m18base.model.Table;
import com.zaldator.m18base.model.appsetting.AppSetting;
import com.zaldator.m18base.model.appsetting.AppSettingFooter;
import com.zaldator.m18schedule.model.EventDefaultData;
import com.zaldator.m18schedule.model.SchEventAtt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The schedule event's record and its form: a field "table.column" is the column of the table's
 * first row (the main table "schevent", the attendees "scheventatt").
 */
public class EventEntityHelper {
  /**
   * Name of the attendee sub-table; buildSaveRequest rebuilds it from an attendee list and does
   * not copy its stored rows.
   */
  private static final String ATTENDEES = "scheventatt";

  /** The form shows the record: each footer takes its field's value; a lookup's value is its id. */
  public static void applyFooterDefaults(AppSetting appSetting, Entity entity) {
    for (AppSettingFooter footer : appSetting.getFooters()) {
      Object value = getEntityField(entity, footer.getFieldName());
      // Integers are widened, so a footer always sees Long numbers: 5 becomes 5L.
      if (value instanceof Integer) value = ((Integer) value).longValue();
      if (footer.getItemType() == AppSettingFooter.LOOK_UP) {
        // A lookup holds an id: a missing or empty value becomes 0L, and any other value must
        // parse as a long ("12" gives 12L) or Long.valueOf throws NumberFormatException.
        value = value == null || String.valueOf(value).isEmpty() ? 0L : Long.valueOf(String.valueOf(value));
      }
      // The display text is the raw value, so a lookup shows its id, and a null non-lookup value
      // shows as empty.
      updateFooterDisplay(footer, value, value == null ? "" : String.valueOf(value));
    }
  }

  public static void updateFooterDisplay(AppSettingFooter footer, Object value, CharSequence displayText) {
    footer.setValue(value);
    footer.setdDesc(displayText == null ? "" : displayText.toString());
  }

  /**
   * Takes the new record's default times and zones, and gives it the caller's dates and
   * attendees.
   */
  public static void saveDefaults(EventDefaultData data) {
    Map<String, Object> main = row(data.getDefaultEventEntity(), "schevent", false);
    // Nothing is read or set when the entity, its main table or that table's first row is missing.
    if (main == null) return;
    data.setDefaultSdTimeZone(text(main.get("sdTimeZone")));
    data.setDefaultEdTimeZone(text(main.get("edTimeZone")));
    data.setDefaultStartTime(text(main.get("startTime")));
    data.setDefaultEndTime(text(main.get("endTime")));
    // Dates flow from the caller into the record, while times and zones flow the other way, from
    // the record into data.
    main.put("startDate", data.getDefaultStartDate());
    main.put("endDate", data.getDefaultEndDate());
    // A null id list leaves the record's attendees as they are; an empty one clears them.
    if (data.getDefaultAttIds() != null) {
      List<Map<String, Object>> rows = table(data.getDefaultEventEntity(), ATTENDEES).getTableValues();
      rows.clear();
      for (long uid : data.getDefaultAttIds()) {
        Map<String, Object> att = new HashMap<>();
        att.put("attandeeUid", uid);
        rows.add(att);
      }
    }
  }

  public static List<SchEventAtt> getAttendees(Entity entity) {
    List<SchEventAtt> attendees = new ArrayList<>();
    for (Map<String, Object> row : table(entity, ATTENDEES).getTableValues()) {
      SchEventAtt attendee = new SchEventAtt();
      // The uid is parsed from its text form, so a Long, Integer or String works; a missing uid
      // gives 0.
      attendee.setAttandeeUid(row.get("attandeeUid") == null ? 0 : Long.parseLong(String.valueOf(row.get("attandeeUid"))));
      attendee.setCode(text(row.get("code")));
      attendee.setDesc(text(row.get("desc")));
      attendees.add(attendee);
    }
    return attendees;
  }

  /**
   * Whether the event, with that field set to that value (none when the name is empty), starts no
   * later than it ends. Dates are "yyyy-MM-dd" with the time apart, or date and time together;
   * an all-day event counts whole days. Each end is read in its own time zone, or the default.
   */
  public static boolean validateDates(Entity entity, String fieldName, String value, String defaultSdTimeZone,
      String defaultEdTimeZone) {
    // A copy of the first main row is used, so the trial value never reaches the record; with
    // create set, a missing row is added empty first.
    Map<String, Object> main = new HashMap<>(row(entity, "schevent", true));
    // Only the part after the first dot names the column: "schevent.endDate" gives "endDate". A
    // name without a dot is used whole.
    if (!TextUtils.isEmpty(fieldName)) main.put(fieldName.substring(fieldName.indexOf('.') + 1), value);
    boolean allDay = Boolean.parseBoolean(text(main.get("allDayEvent")));
    // For an all-day event both ends are taken at 00:00, so a start and end on the same day pass.
    long start = instant(text(main.get("startDate")), allDay ? "00:00" : text(main.get("startTime")),
        zone(main.get("sdTimeZone"), defaultSdTimeZone));
    long end = instant(text(main.get("endDate")), allDay ? "00:00" : text(main.get("endTime")),
        zone(main.get("edTimeZone"), defaultEdTimeZone));
    return start <= end;
  }

  /** The record to save, in the form it is read: {"table": {"values": [rows]}}, with these attendees. */
  public static JSONObject buildSaveRequest(String templateCode, Entity entity, List<SchEventAtt> attendees) {
    // true keeps insertion order: the main table first, then other sub-tables, then the attendees.
    JSONObject request = new JSONObject(true);
    request.put(entity.getMainTable().getTableName(), values(entity.getMainTable().getTableValues()));
    for (Table table : entity.getSubTables()) {
      if (!ATTENDEES.equals(table.getTableName())) request.put(table.getTableName(), values(table.getTableValues()));
    }
    List<Map<String, Object>> rows = new ArrayList<>();
    // A null list gives an attendee table with an empty values array.
    for (SchEventAtt attendee : attendees == null ? new ArrayList<SchEventAtt>() : attendees) {
      Map<String, Object> row = new HashMap<>();
      row.put("attandeeUid", attendee.getAttandeeUid());
      row.put("code", attendee.getCode());
      row.put("desc", attendee.getDesc());
      rows.add(row);
    }
    request.put(ATTENDEES, values(rows));
    return request;
  }

  public static void setEntityField(Entity entity, String fieldName, Object value) {
    // The name must hold a dot. The table and its first row are created when missing.
    int dot = fieldName.indexOf('.');
    row(entity, fieldName.substring(0, dot), true).put(fieldName.substring(dot + 1), value);
  }

  private static Object getEntityField(Entity entity, String fieldName) {
    int dot = fieldName.indexOf('.');
    // A name without a dot, or a table without rows, gives null; a missing sub-table is still
    // added to the entity.
    Map<String, Object> row = dot < 0 ? null : row(entity, fieldName.substring(0, dot), false);
    return row == null ? null : row.get(fieldName.substring(dot + 1));
  }

  private static JSONObject values(List<Map<String, Object>> rows) {
    JSONObject table = new JSONObject(true);
    table.put("values", rows);
    return table;
  }

  /** The table of that name; a sub-table is added when missing. */
  private static Table table(Entity entity, String name) {
    if (entity.getMainTable() != null && name.equals(entity.getMainTable().getTableName())) {
      return entity.getMainTable();
    }
    for (Table table : entity.getSubTables()) {
      if (name.equals(table.getTableName())) return table;
    }
    Table table = new Table();
    table.setTableName(name);
    entity.getSubTables().add(table);
    // Both lists grow together, so the sub-tables and their names stay in step.
    entity.getSubTableNames().add(name);
    return table;
  }

  private static Map<String, Object> row(Entity entity, String tableName, boolean create) {
    if (entity == null || (!create && entity.getMainTable() == null)) return null;
    List<Map<String, Object>> rows = table(entity, tableName).getTableValues();
    if (rows.isEmpty()) {
      if (!create) return null;
      // With create set, an empty table gets one empty row for the caller to fill.
      rows.add(new HashMap<>());
    }
    return rows.get(0);
  }

  private static String text(Object value) {
    return value == null ? "" : String.valueOf(value);
  }

  private static String zone(Object zone, String fallback) {
    // The record's zone wins when it is not empty, then the caller's default, then the device's
    // zone.
    return TextUtils.isEmpty(text(zone)) ? (fallback == null ? TimeZone.getDefault().getID() : fallback) : text(zone);
  }

  private static long instant(String date, String time, String zone) {
    // A date longer than 10 characters already holds its time; a plain "yyyy-MM-dd" gets " " and
    // the time, or "00:00" when there is none.
    String text = date.length() > 10 ? date : date + " " + (TextUtils.isEmpty(time) ? "00:00" : time);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
    format.setTimeZone(TimeZone.getTimeZone(zone));
    try {
      return format.parse(text).getTime();
    } catch (ParseException e) {
      // Text that does not parse ends in an unchecked IllegalArgumentException, so validateDates
      // throws instead of returning false.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }
}
