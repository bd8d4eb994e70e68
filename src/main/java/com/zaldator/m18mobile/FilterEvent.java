/*
 * Carries the rows picked in a multi-select lookup from FilterConfig.select over the EventBus to
 * whoever listens for that field. Both values are fixed at construction, and the list is held as
 * given and may be empty.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.single.LookupResult;

import java.util.List;

/** The rows picked in a multi-select lookup of a field. */
public class FilterEvent {
  private final String fieldName;
  private final List<LookupResult> results;

  public FilterEvent(String fieldName, List<LookupResult> results) {
    this.fieldName = fieldName;
    this.results = results;
  }

  public String getFieldName() {
    return fieldName;
  }

  public List<LookupResult> getResults() {
    return results;
  }
}
