/*
 * Mutable settings for a year-to-second wheel picker: theme, listener, colors, button texts,
 * per-wheel styles, unit labels, optional item lists and the date range.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;

import java.util.List;

public class TimePickerConfig {
  public @NonNull PickerTheme          theme            = PickerDefaults.THEME;
  public          TimeSelectListener   listener;
  public          int          headerColor      = -1703918;
  /**
   * Button texts and the wheel unit labels below default to Chinese strings; replace them for
   * other languages.
   */
  public          String       cancelText       = "取消";
  public          String       confirmText      = "确定";
  public          String       title            = "TimePicker";
  public          int          pressedColor     = -1;
  public          int          lineColor        = 0xff999999;
  public          int          textColor        = 0xff404040;
  public          int          textSize         = 12;
  public          boolean      cyclic           = true;
  /**
   * All six wheel styles start as the same PickerDefaults.STYLE reference.
   */
  public @NonNull WheelStyle    yearStyle        = PickerDefaults.STYLE;
  public @NonNull WheelStyle    monthStyle       = PickerDefaults.STYLE;
  public @NonNull WheelStyle    dayStyle         = PickerDefaults.STYLE;
  public @NonNull WheelStyle    hourStyle        = PickerDefaults.STYLE;
  public @NonNull WheelStyle    minuteStyle      = PickerDefaults.STYLE;
  public @NonNull WheelStyle    secondStyle      = PickerDefaults.STYLE;
  public          String       yearLabel        = "年";
  public          String       monthLabel       = "月";
  public          String       dayLabel         = "日";
  public          String       hourLabel        = "时";
  public          String       minuteLabel      = "分";
  public          String       secondLabel      = "秒";

  /**
   * Item lists default to null, meaning none are supplied by this config.
   */
  public List<WheelItem> yearItems    = null;
  public List<WheelItem> monthItems   = null;
  public List<WheelItem> dayItems     = null;
  public List<WheelItem> hourItems    = null;
  public List<WheelItem> minuteItems  = null;
  public List<WheelItem> secondItems  = null;

  /**
   * Both bounds start at DateValue(0L), so minDate and maxDate are equal until they are set.
   */
  public @NonNull DateValue     minDate       = new DateValue(0L);
  public @NonNull DateValue     maxDate       = new DateValue(0L);
  /**
   * The current time is read once at construction, so a config built earlier keeps that earlier
   * time as its initial date.
   */
  public @NonNull DateValue     initialDate   = new DateValue(System.currentTimeMillis());
}
