/*
 * Carries the server's image upload limits as plain fields: one overall cap plus a JSON map of
 * caps by file extension.
 */
package com.zaldator.m18base.model;

import com.alibaba.fastjson.JSONObject;

/**
 * The server's limits on uploaded images: the largest size in KB, overall and per file
 * extension (imgMaxSizeSetup, e.g. {"png": 1024}); 0 means no limit.
 */
public class ImageCriteria {
  private long imgMaxSize;
  /**
   * Keyed by extension; stays null until set.
   */
  private JSONObject imgMaxSizeSetup;

  public long getImgMaxSize() {
    return imgMaxSize;
  }

  public void setImgMaxSize(long imgMaxSize) {
    this.imgMaxSize = imgMaxSize;
  }

  public JSONObject getImgMaxSizeSetup() {
    return imgMaxSizeSetup;
  }

  public void setImgMaxSizeSetup(JSONObject imgMaxSizeSetup) {
    this.imgMaxSizeSetup = imgMaxSizeSetup;
  }
}
