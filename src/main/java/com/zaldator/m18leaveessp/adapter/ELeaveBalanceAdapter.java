/*
 * Binds employee leave balances to rows that show the entitlement type plus entitlement and
 * balance texts. When the leave config enables balance fields, each row also gets a collapsible,
 * horizontal nested list. Expanding a row serializes its balance to JSON and builds a field list:
 * a unit column, then optional date columns from the config, then the configured balance fields.
 * It then stacks into each column the values of every balance in allBalances that shares the row's
 * entitle type ID and description. The field list and the resulting string map are handed to a new
 * EmpLeaveAdapter bound to the nested RecyclerView.
 */
package com.zaldator.m18leaveessp.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.EmpLeaveBalance;
import com.zaldator.m18leaveessp.model.LeaveBalanceFields;
import com.zaldator.m18mobile.LeaveBalanceView2;
import com.zaldator.m18mobile.LeaveConfig;
import com.zaldator.m18mobile.LeaveConfigProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ELeaveBalanceAdapter extends BaseAdapter<EmpLeaveBalance, BaseViewHolder> {

  /**
   * Replaced on every expansion, so it holds the adapter of whichever row was expanded last, not
   * one per row.
   */
  public EmpLeaveAdapter leaveFieldAdapter;
  public LeaveConfigProvider provider;
  /**
   * Searched on expansion for every entry that shares the row's entitle type. It is kept
   * separately from the adapter's own data.
   */
  public List<EmpLeaveBalance> allBalances;
  public LeaveBalanceView2 host;

  public ELeaveBalanceAdapter(@Nullable List<EmpLeaveBalance> data, LeaveConfigProvider provider,
      List<EmpLeaveBalance> balances, LeaveBalanceView2 host) {
    super(R.layout.m18leaveessp_adapter_emp_eleave_balance, data);
    this.provider = provider;
    this.host = host;
    this.allBalances = balances;
  }

  @Override
  public void convert(BaseViewHolder helper, EmpLeaveBalance item) {
    RecyclerView leaveField = helper.getView(R.id.rv_leave);
    AppCompatImageView arrow = helper.getView(R.id.iv_arrow);

    // With balance fields enabled, both texts come from config-mapped properties via formatField.
    // Otherwise they come from leaveEnt and balAppDays, with a '/' after the entitlement so the
    // pair reads as entitlement/balance.
    helper.setText(R.id.tv_entitle_type, item.getEntitleTypeDesc())
        .setText(R.id.tv_leave_ent,
            host.getModule(LeaveConfig.class).isBalanceFieldsEnabled()
                ? formatField(item, "entDaysField")
                : formatLeaveEnt(item.getLeaveEnt()) + "/")
        .setText(R.id.tv_bal_app_days,
            host.getModule(LeaveConfig.class).isBalanceFieldsEnabled()
                ? formatField(item, "balanceField")
                : formatBalAppDays(item.getBalAppDays()));
    // Each bind starts the nested list collapsed with a right arrow, because row views are reused.
    if (host.getModule(LeaveConfig.class).isBalanceFieldsEnabled()) {
      leaveField.setVisibility(View.GONE);
      arrow.setImageResource(R.drawable.m18base_ic_arrow_right);
      arrow.setOnClickListener(v -> {
        // Collapsing only hides the list. Expanding rebuilds the fields and values from scratch
        // every time.
        if (leaveField.getVisibility() == View.VISIBLE) {
          leaveField.setVisibility(View.GONE);
          arrow.setImageResource(R.drawable.m18base_ic_arrow_right);
        } else {
          arrow.setImageResource(R.drawable.m18base_ic_arrow_down);
          leaveField.setVisibility(View.VISIBLE);

          // Round-trips the bean through JSON so that values can be looked up and replaced by the
          // property names the config fields use.
          JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(item));
          List<LeaveBalanceFields> beanList = host.getModule(LeaveConfig.class).getBalanceFields();

          List<LeaveBalanceFields> fieldBeanList = new ArrayList<>();
          // The unit column always comes first. Its localized labels end in a newline, as do those
          // of the date columns.
          LeaveBalanceFields uom = new LeaveBalanceFields();
          uom.setFieldName("uom");
          uom.setMessEn("unit \n");
          uom.setMessSc("单位 \n");
          uom.setMessTc("單位 \n");
          fieldBeanList.add(uom);

          if (host.getModule(LeaveConfig.class).getEntitleTypeDates()
              .containsKey(item.getEntitleTypeId())) {
            LeaveBalanceFields beanFrom = new LeaveBalanceFields();
            beanFrom.setFieldName("dateFrom");
            beanFrom.setMessEn("Effective Date \n");
            beanFrom.setMessSc("由 \n");
            beanFrom.setMessTc("由 \n");
            fieldBeanList.add(beanFrom);
            LeaveBalanceFields beanTo = new LeaveBalanceFields();
            beanTo.setFieldName("dateTo");
            beanTo.setMessEn("Expiry Date \n");
            beanTo.setMessSc("至 \n");
            beanTo.setMessTc("至 \n");
            fieldBeanList.add(beanTo);

            // The config keeps each entitle type's date range as a JSON string with dateFrom and
            // dateTo keys.
            JSONObject dateJson = JSON.parseObject(
                host.getModule(LeaveConfig.class).getEntitleTypeDates().get(item.getEntitleTypeId()));
            jsonObject.put("dateFrom", dateJson.getString("dateFrom"));
            jsonObject.put("dateTo", dateJson.getString("dateTo"));
          }

          if ("h".equals(item.getUom())) {
            jsonObject.put("uom", getString(R.string.m18leaveessp_unit_hour));
          } else {
            jsonObject.put("uom", getString(R.string.m18leaveessp_unit_day));
          }
          fieldBeanList.addAll(beanList);

          // The first matching balance supplies the values; later matches are appended below them.
          boolean isFristType = true;
          // Example: balances A then B share the row's type, with balance 5.0 and 3.0. After A,
          // the column holds "5.0 ". After B it holds "5.0 \n \n3.0 ", and the unit column reads
          // as the day unit twice, separated the same way.
          for (EmpLeaveBalance balances : allBalances) {
            if (balances.getEntitleTypeId() == item.getEntitleTypeId()
                && balances.getEntitleTypeDesc().equals(item.getEntitleTypeDesc())
                && !isFristType) {
              Map<String, String> map = JSON.parseObject(JSON.toJSONString(balances),
                  new TypeReference<HashMap<String, String>>() {
                  });

              for (LeaveBalanceFields bean : fieldBeanList) {
                if (!bean.getFieldName().equals("uom")) {
                  // If earlier matches left this column empty, it is seeded with "0.0 " so the
                  // appended values stay level with other columns.
                  if (jsonObject.get(bean.getFieldName()) == null) {
                    jsonObject.put(bean.getFieldName(), "0.0" + " ");
                  }
                  if (map.get(bean.getFieldName()) != null) {
                    jsonObject.put(bean.getFieldName(),
                        jsonObject.get(bean.getFieldName()) + "\n \n"
                            + map.get(bean.getFieldName()) + " ");
                  } else {
                    jsonObject.put(bean.getFieldName(),
                        jsonObject.get(bean.getFieldName()) + "\n \n" + 0.0d + " ");
                  }
                } else {
                  if ("h".equals(item.getUom())) {
                    jsonObject.put("uom",
                        jsonObject.get("uom") + "\n \n" + getString(R.string.m18leaveessp_unit_hour) + " ");
                  } else {
                    jsonObject.put("uom",
                        jsonObject.get("uom") + "\n \n" + getString(R.string.m18leaveessp_unit_day) + " ");
                  }
                }
              }
            }
            // Checked after the append branch so the first match is not appended to itself. Its
            // values join the date columns already put, and each value gets a trailing space.
            if (balances.getEntitleTypeId() == item.getEntitleTypeId()
                && balances.getEntitleTypeDesc().equals(item.getEntitleTypeDesc()) && isFristType) {
              // putAll replaces the row's own serialized values with this balance's values and
              // overwrites the unit, so the unit is set again just below.
              jsonObject.putAll(JSON.parseObject(JSON.toJSONString(balances)));
              if ("h".equals(item.getUom())) {
                jsonObject.put("uom", getString(R.string.m18leaveessp_unit_hour));
              } else {
                jsonObject.put("uom", getString(R.string.m18leaveessp_unit_day));
              }
              // The space is added to every key, including the date and unit columns.
              Set<String> keys = jsonObject.keySet();
              for (String string : keys) {
                jsonObject.put(string, jsonObject.get(string) + " ");
              }
              isFristType = false;
            }
          }

          LinearLayoutManager manager = new LinearLayoutManager(host.getContext());
          manager.setOrientation(LinearLayoutManager.HORIZONTAL);
          leaveField.setLayoutManager(manager);
          // The JSON is parsed back into the string map that EmpLeaveAdapter reads by field name.
          leaveFieldAdapter = new EmpLeaveAdapter(fieldBeanList,
              JSON.parseObject(jsonObject.toJSONString(),
                  new TypeReference<HashMap<String, String>>() {

                  }));
          leaveFieldAdapter.bindToRecyclerView(leaveField);
        }
      });
    }
  }

  /**
   * Uses the provider config's number format and does exactly what formatLeaveEnt does.
   */
  public final String formatBalAppDays(double days) {
    return provider.getConfig().formatNumber(days);
  }

  public final String formatLeaveEnt(double days) {
    return provider.getConfig().formatNumber(days);
  }


  /**
   * Maps a config key such as entDaysField to a bean property name, reads that property and
   * formats it. The result is empty when the key is not mapped or the property is absent. A
   * non-balance value gets a '/' suffix when balanceField is also mapped. For example, with
   * entDaysField mapped to leaveEnt = 10, the result is the formatted 10 followed by "/".
   */
  public final String formatField(EmpLeaveBalance item, String key) {
    HashMap<String, String> map = host.getModule(LeaveConfig.class).getBalanceFieldMap();

    String field = "";
    JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(item));
    if (map.containsKey(key)) {
      field = map.get(key);
      if (jsonObject.containsKey(field)) {
        field = provider.getConfig().formatNumber(jsonObject.getDouble(field));
        if (!key.equals("balanceField") && map.containsKey("balanceField")) {
          field = field + "/";
        }
      } else {
        field = "";
      }

    } else {
      field = "";
    }

    return field;
  }
}
