/*
 * Pairs a picked BusinessEntity with a numeric request code, so a receiver can tell whether the
 * answer is for its own request.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18erptrdg.bean.BusinessEntity;

/** A business entity picked for the screen that asked with the request code. */
public class EntityEvent {
  private final long requestCode;
  private final BusinessEntity entity;

  public EntityEvent(long requestCode, BusinessEntity entity) {
    this.requestCode = requestCode;
    this.entity = entity;
  }

  public long getRequestCode() {
    return requestCode;
  }

  public BusinessEntity getEntity() {
    return entity;
  }
}
