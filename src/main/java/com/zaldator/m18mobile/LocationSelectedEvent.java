/*
 * Immutable bus event carrying a warehouse lookup result with its business entity and a tag.
 * Listeners compare the tag with their own lookup's tag.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.BusinessEntity;
import com.zaldator.m18erptrdg.bean.wms.WmsLookupResult;

/** A location picked in a business entity, for the lookup that asked (its tag). */
public class LocationSelectedEvent {
  private final String tag;
  private final BusinessEntity entity;
  private final WmsLookupResult result;

  public LocationSelectedEvent(String tag, BusinessEntity entity, WmsLookupResult result) {
    this.tag = tag;
    this.entity = entity;
    this.result = result;
  }

  public String getTag() {
    return tag;
  }

  public BusinessEntity getEntity() {
    return entity;
  }

  public WmsLookupResult getResult() {
    return result;
  }
}
