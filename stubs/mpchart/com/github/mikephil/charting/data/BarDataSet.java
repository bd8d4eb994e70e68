/*
 * Stand-in for MPAndroidChart (not served here): a labelled series of bars.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
  private final List<BarEntry> values;
  private final String label;

  public BarDataSet(List<BarEntry> values, String label) {
    this.values = values;
    // The label is kept but cannot be read back here, unlike MPAndroidChart's data sets, which
    // give it through getLabel.
    this.label = label;
  }

  public List<BarEntry> getValues() {
    return values;
  }
}
