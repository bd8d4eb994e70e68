/*
 * Carries a WMS lookup's picked record, the tag of the lookup that asked and the form field's key.
 * All three are fixed at construction.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;

/** A WMS lookup's pick: the lookup that asked (tag), the form field (key) and the record. */
public class FormEvent {
  private final Object tag;
  private final String key;
  private final WmsLookupResult result;

  public FormEvent(Object tag, String key, WmsLookupResult result) {
    this.tag = tag;
    this.key = key;
    this.result = result;
  }

  public Object getTag() {
    return tag;
  }

  public String getKey() {
    return key;
  }

  /**
   * Returns the same value as getKey, under the field-name accessor.
   */
  public String getFieldName() {
    return key;
  }

  public WmsLookupResult getResult() {
    return result;
  }
}
