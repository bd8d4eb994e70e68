/*
 * Stand-in for the calendar library com.asiabasehk.mcalendarview (not served): what a decorator
 * may change on a day's view. t = text appearance (style), s = label under the day number,
 * x = text colour (colour resource).
 */
package com.asiabasehk.mcalendarview;

public interface c {
  void t(int styleRes);

  void s(String label);

  void x(int colorRes);
}
