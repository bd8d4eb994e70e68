/*
 * Lists calendar modes, each fixing how many week rows are visible: MONTHS shows six, WEEKS one.
 */
package com.zaldator.m18mobile;

import com.asiabasehk.mcalendarview.Experimental;

@Experimental
public enum CalendarMode {
  MONTHS(6),
  WEEKS(1);

  public final int visibleWeeksCount;

  CalendarMode(int visibleWeeksCount) {
    this.visibleWeeksCount = visibleWeeksCount;
  }
}
