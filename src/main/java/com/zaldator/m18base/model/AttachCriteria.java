/*
 * Carries two limits as plain properties; it compares nothing itself.
 */
package com.zaldator.m18base.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The server's limits on uploaded attachments: the largest size in KB, overall and per file
 * extension (attachMaxSizeSetup, e.g. {"pdf": 4096}); 0 means no limit.
 */
public class AttachCriteria {
  private long attachMaxSize;
  /**
   * Keys are file extensions, values sizes in KB; null until set.
   */
  private JSONObject attachMaxSizeSetup;

  public long getAttachMaxSize() {
    return attachMaxSize;
  }

  public void setAttachMaxSize(long attachMaxSize) {
    this.attachMaxSize = attachMaxSize;
  }

  public JSONObject getAttachMaxSizeSetup() {
    return attachMaxSizeSetup;
  }

  public void setAttachMaxSizeSetup(JSONObject attachMaxSizeSetup) {
    this.attachMaxSizeSetup = attachMaxSizeSetup;
  }
}
