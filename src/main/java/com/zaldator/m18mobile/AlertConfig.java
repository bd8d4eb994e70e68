/*
 * Holds a list of alerts, starting empty rather than null. setAlerts stores the given list itself,
 * not a copy.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18common.model.Alert;

import java.util.ArrayList;
import java.util.List;

/** The alert list last loaded on the screen, the source of its local filters. */
public class AlertConfig extends EmptyViewModel {
  private List<Alert> alerts = new ArrayList<>();

  public List<Alert> getAlerts() {
    return alerts;
  }

  public void setAlerts(List<Alert> alerts) {
    this.alerts = alerts;
  }
}
