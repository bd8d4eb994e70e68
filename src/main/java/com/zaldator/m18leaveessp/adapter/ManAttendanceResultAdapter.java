/*
 * Binds attendance regularization rows, each showing the type, code and result plus two strings
 * built from a JSON of log points: the required points and the actual ones. Before each bind the
 * header values are reloaded from the previous item in the data list. The employee and shift card
 * is hidden when the current item matches them. Because they are re-read by position, the result
 * does not depend on which row was bound last.
 */
package com.zaldator.m18leaveessp.adapter;

import android.annotation.SuppressLint;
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
 * Attendance regularization rows. A header card is shown only when a row's employee, shift and log
 * points differ from the row just before it in the list.
 */
public class ManAttendanceResultAdapter extends BaseAdapter<AttendanceResult, BaseViewHolder> {
  /**
   * These hold the header of the row preceding the one being bound, and resetLastValues clears
   * them.
   */
  public int lastEmpId  = 0;
  public String lastShiftDesc = "";
  public String lastFirstLogPt = "";
  public String lastLastLogPt = "";

  public ManAttendanceResultAdapter(@Nullable List<AttendanceResult> data) {
    super(R.layout.m18leaveessp_adapter_m_attendance_result, data);

  }
  /**
   * True when the string holds at least one digit, and false for an empty string. Used below to
   * clear strings made only of Miss markers and separators.
   */
  public boolean hasDigit(String str){
    char[] chars = str.toCharArray();
    int count = 0;
    for (int i=0; i<chars.length; i++){
      if ( Character.isDigit(chars[i])){
        count++;
      }
    }
    return count>0;
  }

  @SuppressLint("ResourceAsColor")
  @Override
  public void convert(BaseViewHolder helper, AttendanceResult item) {

    // Turns the layout position into a data index by subtracting header views. Index 0 has no
    // predecessor, so it falls back to the reset values.
    int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
    if (pos > 0 && pos <= getData().size()) {
      AttendanceResult prev = getData().get(pos - 1);
      lastEmpId = prev.getEmpId();
      lastShiftDesc = prev.getShiftDesc();
      lastFirstLogPt = prev.getFirstLogPt();
      lastLastLogPt = prev.getLastLogPt();
    } else {
      resetLastValues();
    }
    if(item.getEmpId() == lastEmpId && item.getShiftDesc().equals(lastShiftDesc) && item.getFirstLogPt().equals(lastFirstLogPt) && item.getLastLogPt().equals(lastLastLogPt)){
      ((CardView) helper.getView(R.id.regula)).setVisibility(View.GONE);
    }else{
      ((CardView) helper.getView(R.id.regula)).setVisibility(View.VISIBLE);
      helper.setText(R.id.regula_type, item.getShiftCode()+"("+item.getShiftDesc()+")")
      .setText(R.id.emp, item.getEmpName()+"("+item.getEmpCode()+")")
      .setText(R.id.time_range, item.getFirstLogPt()+"-"+item.getLastLogPt());
      lastEmpId = item.getEmpId();
      lastShiftDesc = item.getShiftDesc();
      lastFirstLogPt = item.getFirstLogPt();
      lastLastLogPt = item.getLastLogPt();
    }

    boolean flag = false;
    boolean flag1 = false;
    String required_time = "";
    String required_time1 = "";
    JSONObject logTimes = JSON.parseObject(item.getLogPointJsonString());
    // numLogPt and every logPointN and actLogPointN key up to it are read without null checks, so
    // they must be present.
    int numLogPt = logTimes.getInteger("numLogPt");
    // Walks from the highest index down, prepending each part. Index 1 gets no prefix, other odd
    // indexes a newline and even ones a comma, so points pair per line as 1,2 then 3,4. Empty
    // points above the highest filled one are dropped, and empty ones below it become Miss. With
    // numLogPt 4 and values T1, empty, T3, empty, the string is T1,Miss, a newline, then T3.
    for (int i=numLogPt; i>=1; i--){
      String str = logTimes.getString("logPoint"+i);
      if (!str.isEmpty()){
        flag = true;
        if (i==1){
          required_time = logTimes.getString("logPoint"+i)+required_time;
        } else if (i%2!=0){
          required_time =  "\n"+logTimes.getString("logPoint"+i)+required_time;
        }else {
          required_time =  ","+ logTimes.getString("logPoint"+i)+required_time;
        }
      }else if(flag){
        if (i==1){
          required_time = "Miss" + required_time;
        } else if (i%2!=0){
          required_time =  "\nMiss"+required_time;
        }else {
          required_time =  ",Miss" + required_time;
        }
      }
      String str1 = logTimes.getString("actLogPoint"+i);
      if (!str1.isEmpty()){
        flag1 = true;
        if (i==1){
          required_time1 = logTimes.getString("actLogPoint"+i)+required_time1;
        } else if (i%2!=0){
          required_time1 =  "\n"+logTimes.getString("actLogPoint"+i)+required_time1;
        }else {
          required_time1 =  ","+ logTimes.getString("actLogPoint"+i)+required_time1;
        }
      }else if(flag1){
        if (i==1){
          required_time1 = "Miss" + required_time1;
        } else if (i%2!=0){
          required_time1 =  "\nMiss"+required_time1;
        }else {
          required_time1 =  ",Miss" + required_time1;
        }
      }
    }

    // With no filled point, or nothing but Miss markers, the text is cleared. With numLogPt 0 the
    // loop is skipped and both strings stay empty.
    if (!hasDigit(required_time)) {
      required_time = "";
    }
    if (!hasDigit(required_time1)) {
      required_time1 = "";
    }


    helper.setText(R.id.type, item.getAttRegulaDesc())
      .setText(R.id.regula_code, item.getAttRegulaCode())
      .setText(R.id.required_time, required_time.toString())
      .setText(R.id.required_time1, required_time1.toString())
      .setText(R.id.different, String.valueOf(item.getAdjResultDesc()));

  }

  public void resetLastValues(){
    this.lastEmpId = 0;
    this.lastShiftDesc = "";
    this.lastFirstLogPt = "";
    this.lastLastLogPt = "";
  }
}
