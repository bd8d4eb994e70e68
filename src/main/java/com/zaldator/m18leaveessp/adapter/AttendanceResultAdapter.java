/*
 * Binds attendance results to rows that show a shift header card, regulation details, and two
 * multi-line texts of required and actual log points. The three last* fields are working state for
 * the header comparison. On each bind they are loaded from the previous data item, or cleared at
 * the first position, and then compared with the current item. The log point texts are built from
 * a JSON string by walking from numLogPt down to 1, so that gaps below a recorded point show as
 * Miss.
 */
package com.zaldator.m18leaveessp.adapter;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18leaveessp.R;
import com.zaldator.m18leaveessp.model.AttendanceResult;

import java.util.List;

/**
 * The shift header card shows only when the shift description and first/last log points differ
 * from the preceding row in the list. The result therefore does not depend on bind order.
 */
public class AttendanceResultAdapter extends BaseAdapter<AttendanceResult, BaseViewHolder> {

  /**
   * Comparison state for the header card. It is loaded from the previous item before the check and
   * replaced with the current item's values when the card is shown.
   */
  public String lastShiftDesc = "";
  public String lastFirstLogPt = "";
  public String lastLastLogPt = "";

  public AttendanceResultAdapter(@Nullable List<AttendanceResult> data) {
    super(R.layout.m18leaveessp_adapter_attendance_result, data);
  }

  /**
   * Stops at the first Unicode digit. An empty string gives false, and a null string throws.
   */
  public boolean containsDigit(String s) {
    boolean containsDigit = false;

    for (int i = 0; i < s.length(); i++) {
      if (Character.isDigit(s.charAt(i))) {
        containsDigit = true;
        break;
      }
    }

    return containsDigit;
  }

  @Override
  public void convert(BaseViewHolder helper, AttendanceResult item) {
    // Index into the data list after skipping header views. Position 0 takes the reset branch, so
    // the first item is compared against empty strings.
    int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
    if (pos > 0 && pos <= getData().size()) {
      AttendanceResult prev = getData().get(pos - 1);
      lastShiftDesc = prev.getShiftDesc();
      lastFirstLogPt = prev.getFirstLogPt();
      lastLastLogPt = prev.getLastLogPt();
    } else {
      resetLastValues();
    }
    // equals is called on the current item's values, so these three must not be null. Null values
    // from the previous item simply fail the match.
    if (item.getShiftDesc().equals(lastShiftDesc) && item.getFirstLogPt().equals(lastFirstLogPt)
        && item.getLastLogPt().equals(lastLastLogPt)) {
      ((CardView) helper.getView(R.id.regula)).setVisibility(View.GONE);
    } else {
      ((CardView) helper.getView(R.id.regula)).setVisibility(View.VISIBLE);

      helper.setText(R.id.regula_type, item.getShiftDesc() + "(" + item.getShiftCode() + ")")
          .setText(R.id.time_range, item.getFirstLogPt() + "-" + item.getLastLogPt());

      lastShiftDesc = item.getShiftDesc();
      lastFirstLogPt = item.getFirstLogPt();
      lastLastLogPt = item.getLastLogPt();
    }

    // Every logPoint<i> and actLogPoint<i> key, for i from 1 to numLogPt, must be present, because
    // isEmpty is called on each value read.
    JSONObject jsonObject = JSON.parseObject(item.getLogPointJsonString());
    int logIndex = jsonObject.getInteger("numLogPt");
    String logPointJsonString = "";
    String actLogPointJsonString = "";
    // Each flag turns true at the first non-empty point met while counting down. Empty points at
    // the highest indices are dropped, and empty ones below a recorded point become Miss.
    boolean logFirst = false;
    boolean actLogFirst = false;

    // Odd indices above 1 start a new line and even indices are joined with a comma, so points
    // pair up as 1-2, 3-4 and so on. For example, the values 08:00, empty, 13:00, 18:00 build
    // ",18:00", then "\n13:00,18:00", then ",Miss\n13:00,18:00", and finally
    // "08:00,Miss\n13:00,18:00".
    for (int i = logIndex; i >= 1; i--) {

      if (!jsonObject.getString("logPoint" + i).isEmpty()) {

        if (i == 1) {
          logPointJsonString = jsonObject.getString("logPoint" + i) + logPointJsonString;
        } else {
          if (i % 2 != 0) {
            logPointJsonString = "\n" + jsonObject.getString("logPoint" + i) + logPointJsonString;
          } else {
            logPointJsonString = "," + jsonObject.getString("logPoint" + i) + logPointJsonString;
          }
        }

        logFirst = true;
      } else {
        if (logFirst) {
          if (i == 1) {
            logPointJsonString = "Miss" + logPointJsonString;
          } else {
            if (i % 2 != 0) {
              logPointJsonString = "\nMiss" + logPointJsonString;
            } else {
              logPointJsonString = ",Miss" + logPointJsonString;
            }
          }
        }
      }

      // Same assembly for the actual points, with its own flag so the two texts trim their
      // trailing gaps independently.
      if (!jsonObject.getString("actLogPoint" + i).isEmpty()) {

        if (i == 1) {
          actLogPointJsonString = jsonObject.getString("actLogPoint" + i) + actLogPointJsonString;
        } else {
          if (i % 2 != 0) {
            actLogPointJsonString =
                "\n" + jsonObject.getString("actLogPoint" + i) + actLogPointJsonString;
          } else {
            actLogPointJsonString =
                "," + jsonObject.getString("actLogPoint" + i) + actLogPointJsonString;
          }
        }

        actLogFirst = true;
      } else {
        if (actLogFirst) {
          if (i == 1) {
            actLogPointJsonString = "Miss" + actLogPointJsonString;
          } else {
            if (i % 2 != 0) {
              actLogPointJsonString = "\nMiss" + actLogPointJsonString;
            } else {
              actLogPointJsonString = ",Miss" + actLogPointJsonString;
            }
          }
        }
      }
    }

    // A text with no digit at all, such as one built only from non-numeric entries, is cleared so
    // that the field shows nothing.
    if (!containsDigit(logPointJsonString)) {
      logPointJsonString = "";
    }

    if (!containsDigit(actLogPointJsonString)) {
      actLogPointJsonString = "";
    }

    helper.setText(R.id.type, item.getAttRegulaDesc())
        .setText(R.id.regula_code, item.getAttRegulaCode())
        .setText(R.id.required_time, logPointJsonString)
        .setText(R.id.required_time1, actLogPointJsonString)
        .setText(R.id.different, String.valueOf(item.getAdjResultDesc()));
  }

  /**
   * Makes the next comparison run against empty strings. convert calls this at the first data
   * position.
   */
  public void resetLastValues() {
    lastShiftDesc = "";
    lastFirstLogPt = "";
    lastLastLogPt = "";
  }
}
