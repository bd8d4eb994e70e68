/*
 * An immutable event: the request code lets the screen that opened the lookup pick out its own
 * event, and the field name and result travel with it unchanged.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.searchbean.single.LookupResult;

/** A row picked in a lookup, posted on the bus for the screen whose request code it carries. */
public class LookupSelectedEvent {
  private final long requestCode;
  private final String fieldName;
  private final LookupResult result;

  public LookupSelectedEvent(long requestCode, String fieldName, LookupResult result) {
    this.requestCode = requestCode;
    this.fieldName = fieldName;
    this.result = result;
  }

  public long getRequestCode() {
    return requestCode;
  }

  public String getFieldName() {
    return fieldName;
  }

  public LookupResult getResult() {
    return result;
  }
}
