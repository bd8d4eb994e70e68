/*
 * Static helpers for workflow screens. buildSubmitData merges caller parameters into an entity's
 * main and sub-table rows and packs them by table name for submission. The other helpers format
 * user lists and status text, or read the signed-in account, the server address and the server
 * version from shared app singletons.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldator.m18base.model.Entity;
import com.zaldator.m18base.model.M18App;
import com.zaldator.m18base.model.Table;
import com.zaldator.m18workflow.R;
import com.zaldator.m18workflow.model.User;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WorkflowHelper {

    /**
     * Returns a map from each table name to a map whose "values" entry is that table's row list,
     * with the main table first and then each sub-table. A sub-table that shares a name with an
     * earlier table replaces it. The main table needs at least one row, because its first row is
     * read and written directly.
     */
    public static Map<String, Object> buildSubmitData(@NonNull Entity entity, @NonNull Map<String, Object> paramMap) {
        Map<String, Object> entityParam = new HashMap<>();

        Table mainTable = entity.getMainTable();
        Map<String, Object> map = mainTable.getTableValues().get(0);
        // Date fields get a midnight time appended, so a value D becomes "D 00:00:00". This
        // happens before parameters are merged, so a startDate supplied through paramMap stays as
        // given.
        if (map.containsKey("startDate")) {
            String setDate = map.get("startDate") + " 00:00:00";
            map.put("startDate", setDate);
        }
        if (map.containsKey("endDate")) {
            String setDate = map.get("endDate") + " 00:00:00";
            map.put("endDate", setDate);
        }
        for (String key : paramMap.keySet()) {
            // A dotted key is split as table.field, and only the first two parts count, so "t.f.x"
            // uses "f". If the main table is named x, "x.STARTDATE" overwrites an existing
            // "startDate", because names are compared ignoring case. If no such field exists, the
            // field is added under the name as written.
            if (key.contains(".")) {
                String[] vals = key.split("\\.");
                if (vals[0].equals(mainTable.getTableName())) {
                    boolean keyExists = false;
                    for (String mainTableKey : mainTable.getTableValues().get(0).keySet()) {
                        if (mainTableKey.toLowerCase(Locale.ROOT).equals(vals[1].toLowerCase(Locale.ROOT))) {
                            mainTable.getTableValues().get(0).put(mainTableKey, paramMap.get(key));
                            keyExists = true;
                            break;
                        }
                    }
                    if (!keyExists) {
                        mainTable.getTableValues().get(0).put(vals[1], paramMap.get(key));
                    }
                }
            } else {
                // An undotted key goes to the first row field whose name it contains, so
                // "newStartDate" sets "startDate". Only the first such field found is set. A key
                // that contains no field name changes nothing in the main table.
                for (String mainTableKey : mainTable.getTableValues().get(0).keySet()) {
                    if (key.contains(mainTableKey)) {
                        mainTable.getTableValues().get(0).put(mainTableKey, paramMap.get(key));
                        break;
                    }
                }
            }
        }
        Map<String, Object> mainTableMap = new HashMap<>();
        mainTableMap.put("values", mainTable.getTableValues());
        entityParam.put(mainTable.getTableName(), mainTableMap);

        List<Table> tables = entity.getSubTables();
        // Each sub-table sees every parameter key again, so one key can land in the main table and
        // in several sub-tables.
        for (Table table : tables) {
            Map<String, Object> tempMap = new HashMap<>();
            for (String key : paramMap.keySet()) {
                if (key.contains(".")) {
                    String[] vals = key.split("\\.");
                    if (vals[0].equals(table.getTableName())) {
                        boolean keyExists = false;
                        // When the named sub-table already has rows, the field in its first row
                        // with exactly this name is overwritten; case matters here. If that field
                        // is absent, it is added.
                        if (!table.getTableValues().isEmpty()) {
                            for (String valueKey : table.getTableValues().get(0).keySet()) {
                                if (valueKey.equals(vals[1])) {
                                    table.getTableValues().get(0).put(valueKey, paramMap.get(key));
                                    keyExists = true;
                                    break;
                                }
                            }
                            if (!keyExists) {
                                table.getTableValues().get(0).put(vals[1], paramMap.get(key));
                            }
                            continue;
                        } else {
                            // An empty sub-table gets a new row holding just this field. Later
                            // keys for the same table then find that row as row 0, so all of them
                            // end up in one row.
                            List<Map<String, Object>> tableList = table.getTableValues();
                            Map<String, Object> subMap = new HashMap<>();
                            subMap.put(vals[1], paramMap.get(key));
                            tableList.add(subMap);
                        }
                    } else {
                        // A dotted key that names another table still sets any field of the same
                        // name in this sub-table's first row. For example, "x.remark" also fills a
                        // sub-table's "remark".
                        if (!table.getTableValues().isEmpty()) {
                            for (String mainTableKey : table.getTableValues().get(0).keySet()) {
                                if (mainTableKey.equals(vals[1])) {
                                    table.getTableValues().get(0).put(mainTableKey, paramMap.get(key));
                                }
                            }
                        }
                    }
                } else {
                    if (!table.getTableValues().isEmpty()) {
                        // Unlike the main table, an undotted key here sets every first-row field
                        // whose name it contains, not just the first.
                        for (String subTableKey : table.getTableValues().get(0).keySet()) {
                            if (key.contains(subTableKey)) {
                                table.getTableValues().get(0).put(subTableKey, paramMap.get(key));
                            }
                        }
                    }
                }


            }
            tempMap.put("values", table.getTableValues());
            entityParam.put(table.getTableName(), tempMap);
        }

        return entityParam;
    }

    public static String joinUserNames(List<User> users) {
        StringBuilder sb = new StringBuilder();
        // Renders each user as "code - desc", joined by "; ", for example "U1 - Sales; U2 -
        // Store". An empty list gives an empty string.
        if (!CollectionUtils.isEmpty(users)) {
            for (User user : users) {
                if (sb.length() > 0) sb.append("; ");
                sb.append(user.getCode()).append(" - ").append(user.getDesc());
            }
        }

        return sb.toString();
    }

    public static String getWorkflowStatusText(Context context, @Nullable String status) {
        // Status matching ignores case, and "Starting" maps to the activated text. Any other
        // value, null included, is returned as is.
        if ("Starting".equalsIgnoreCase(status)) {
            return context.getString(R.string.m18workflow_status_activated);
        } else if ("Terminate".equalsIgnoreCase(status)) {
            return context.getString(R.string.m18workflow_status_terminate);
        } else if ("Ended".equalsIgnoreCase(status)) {
            return context.getString(R.string.m18workflow_status_completed);
        } else if ("Rejected".equalsIgnoreCase(status)) {
            return context.getString(R.string.m18workflow_status_rejected);
        }
        return status;
    }

    /**
     * Account details are read from the shared AppCache account at call time, so they follow
     * whoever is signed in then.
     */
    public static long getCurrentUid() {
        return AppCache.INSTANCE.getAccount().getUid();
    }

    /** The author a new attachment is given: the signed-in user's login code. */
    public static String getAttachSetting() {
        return AppCache.INSTANCE.getAccount().getLoginCode();
    }

    public static String getCurrentUrl() {
        return AppConfig.getInstance().getServerUrl();
    }

    public static String getCurrentSession() {
        return AppCache.INSTANCE.getAccount().getToken();
    }

    public static boolean isCawVersionSupported() {
        // Passes the CAW app code and "6.13" to the API version checker. isRetrieveSupported
        // returns this same answer.
        return ApiVersionChecker.getService().isVersionSupported(M18App.CAW.getCode(), "6.13");
    }

    /** Taking back an activity needs the server version that first had it. */
    public static boolean isRetrieveSupported() {
        return isCawVersionSupported();
    }

    /** The view code under which the server keeps the retrieve setting. */
    public static String getRetrieveViewCode() {
        return "bpmRetrieve";
    }

}
