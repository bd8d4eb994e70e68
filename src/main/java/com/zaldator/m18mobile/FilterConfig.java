package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.searchbean.single.LookupResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * A lookup of a field: what it searches (lookup type, business entity, module, condition, extra
 * params) and where the picked rows go (a LookupSelectedEvent, or one FilterEvent when several
 * may be picked).
 */
public class FilterConfig {
  public final String label;
  public final String fieldName;
  public final String lookupType;
  public final long formatId;
  public long beId;
  public boolean multiSelect;
  public String lookupModule = "";
  public String searchCondition = "";
  public Map<String, Object> params = new HashMap<>();

  public FilterConfig(String label, String fieldName, String lookupType, long formatId) {
    this.label = label;
    this.fieldName = fieldName;
    this.lookupType = lookupType;
    this.formatId = formatId;
  }

  public void setBeId(long beId) {
    this.beId = beId;
  }

  public void setMultiSelect(boolean multiSelect) {
    this.multiSelect = multiSelect;
  }

  public void setLookupModule(String lookupModule) {
    this.lookupModule = lookupModule;
  }

  public void setSearchCondition(String searchCondition) {
    this.searchCondition = searchCondition;
  }

  /** The rows whose code or description holds the keyword. */
  public Observable<List<LookupResult>> search(String keyword) {
    Map<String, Object> query = new HashMap<>();
    query.put("keyword", keyword);
    query.put("beId", beId);
    query.put("module", lookupModule);
    query.put("searchCondition", searchCondition);
    query.put("formatId", formatId);
    if (params != null) {
      query.put("params", new JSONObject(params).toJSONString());
    }
    return SettingsApi.lookup(lookupType, query).map(FilterConfig::toResults);
  }

  static List<LookupResult> toResults(JSONObject response) {
    List<LookupResult> results = new ArrayList<>();
    JSONArray values = response.getJSONArray("values");
    for (int i = 0; values != null && i < values.size(); i++) {
      JSONObject row = values.getJSONObject(i);
      JSONObject bean = new JSONObject();
      bean.put("keyId", row.getLongValue("id"));
      bean.put("stId", row.getLongValue("id"));
      bean.put("stCode", row.getString("code"));
      bean.put("stDesc", row.getString("desc"));
      bean.put("keyValueMap", row);
      results.add(bean.toJavaObject(LookupResult.class));
    }
    return results;
  }

  /** Posts the picked rows for the screen that asked (its request code). */
  public void select(long requestCode, List<LookupResult> picked) {
    if (multiSelect) {
      EventBus.getDefault().post(new FilterEvent(fieldName, picked));
    } else if (!picked.isEmpty()) {
      EventBus.getDefault().post(new LookupSelectedEvent(requestCode, fieldName, picked.get(0)));
    }
  }

  /** Searches all rows and lets the user pick: one row, or several with OK. */
  @android.annotation.SuppressLint("CheckResult")
  public void open(android.app.Activity activity, long requestCode) {
    search("").compose(SchedulerProvider3.applySchedulers()).subscribe(rows -> {
      String[] names = new String[rows.size()];
      for (int i = 0; i < names.length; i++) {
        names[i] = rows.get(i).getStCode() + " " + rows.get(i).getStDesc();
      }
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity)
          .setTitle(label);
      if (multiSelect) {
        boolean[] checked = new boolean[names.length];
        builder.setMultiChoiceItems(names, checked, (d, which, on) -> checked[which] = on)
            .setPositiveButton(android.R.string.ok, (d, w) -> {
              List<LookupResult> picked = new ArrayList<>();
              for (int i = 0; i < checked.length; i++) {
                if (checked[i]) picked.add(rows.get(i));
              }
              select(requestCode, picked);
            });
      } else {
        builder.setItems(names, (d, which) -> select(requestCode, java.util.Collections.singletonList(rows.get(which))));
      }
      builder.show();
    }, new ErrorConsumer() {
      @Override
      public void onError(Throwable throwable) {
        ToastHelper2.showToast(activity, throwable.getMessage());
      }
    });
  }
}
