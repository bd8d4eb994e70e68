/*
 * Dashboard as loaded, with the widgets shown in the dashboard's list. The dashboard and widget
 * presenters share one instance, and a refresh replaces it in both.
 */
package com.zaldator.m18common.model;

import java.util.List;

/**
 * One loaded dashboard: its format, the server context its charts are read in, its widgets, and
 * the time until which that context is taken as current.
 */
public class DashboardData {
  private long formatId;
  /**
   * The context the charts are read in; it is kept together with timeStamp.
   */
  private long contextId;
  private long timeStamp;
  /**
   * Each widget's name is its row label, and the tapped widget is handed to the widget presenter.
   */
  private List<WidgetsBean> widgets;

  public long getFormatId() {
    return formatId;
  }

  public void setFormatId(long formatId) {
    this.formatId = formatId;
  }

  public long getContextId() {
    return contextId;
  }

  public void setContextId(long contextId) {
    this.contextId = contextId;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }

  public List<WidgetsBean> getWidgets() {
    return widgets;
  }

  public void setWidgets(List<WidgetsBean> widgets) {
    this.widgets = widgets;
  }

  /** One widget: its key for the chart data, its name, and whether the user has full rights on it. */
  public static class WidgetsBean {
    /**
     * This key identifies the widget when its chart data is loaded.
     */
    private String key;
    private String name;
    /**
     * This flag tells whether the user has full rights on the widget.
     */
    private boolean rightFull;

    public String getKey() {
      return key;
    }

    public void setKey(String key) {
      this.key = key;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public boolean isRightFull() {
      return rightFull;
    }

    public void setRightFull(boolean rightFull) {
      this.rightFull = rightFull;
    }
  }
}
