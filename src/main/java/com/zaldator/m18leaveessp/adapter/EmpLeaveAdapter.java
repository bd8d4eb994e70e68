/*
 * Renders one label/value cell per balance field. The label comes from the English, simplified or
 * traditional Chinese message matching the current language and is padded by formatLabel. The
 * value is looked up by field name in the shared map, with spaces made full-width, and shows "0.0"
 * when the field has no value.
 */
package com.zaldator.m18leaveessp.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.LeaveBalanceFields;
import com.zaldator.m18mobile.ModuleMessParser;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class EmpLeaveAdapter extends BaseQuickAdapter<LeaveBalanceFields, BaseViewHolder> {

  public HashMap<String, String> values;

  public EmpLeaveAdapter(@Nullable List<LeaveBalanceFields> data,
      HashMap<String, String> values) {
    super(R.layout.m18leaveessp_adapter_emp_leave, data);
    this.values = values;
  }

  /**
   * Replaces each ASCII space with U+3000, the ideographic space. For example, "5.0 " becomes
   * "5.0" followed by one full-width space.
   */
  public static String toFullWidthSpaces(String s) {
    char[] c = s.toCharArray();
    for (int i = 0; i < c.length; ++i) {
      c[i] = (c[i] == ' ') ? '\u3000' : c[i];
    }
    return new String(c);
  }


  @Override
  public void convert(BaseViewHolder helper, LeaveBalanceFields item) {
    String languageCode = ModuleMessParser.currentLanguage();
    switch (languageCode) {
      case "en": {
        helper.setText(R.id.leave_type_name, formatLabel(item.getMessEn()));
        break;
      }
      case "zh-CN": {
        helper.setText(R.id.leave_type_name, formatLabel(item.getMessSc()));
        break;
      }
      case "zh-TW": {
        helper.setText(R.id.leave_type_name, formatLabel(item.getMessTc()));
        break;
      }
      // For any other language code the label view is left untouched.
      default: {
        break;
      }
    }

    if (values.get(item.getFieldName()) != null) {
      String value = values.get(item.getFieldName());
      Objects.requireNonNull(value);
      helper.setText(R.id.leave_type_value, toFullWidthSpaces(value));
    } else {
      helper.setText(R.id.leave_type_value, "0.0");
    }
  }

  /**
   * Breaks the label before its last bracket: square brackets are checked first, then braces, then
   * parentheses. For example, "Annual (days)" becomes "Annual    \n(days)  ". A bracket at index 0
   * counts as no bracket and only gets padding.
   */
  public String formatLabel(String text) {
    int index = 0;
    if (text.contains("[")) {
      index = text.lastIndexOf("[");
    } else if (text.contains("{")) {
      index = text.lastIndexOf("{");
    } else if (text.contains("(")) {
      index = text.lastIndexOf("(");
    }

    if (index != 0) {
      text = text.substring(0, index) + "   \n" + text.substring(index) + "  ";
    } else {
      text = text + "    ";
    }

    return text;
  }
}
