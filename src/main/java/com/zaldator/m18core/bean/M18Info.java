/*
 * Pairs a server url with a map of string settings. The no-argument constructor leaves both null,
 * to be filled through the setters.
 */
package com.zaldator.m18core.bean;

import java.util.Map;

/** What the server says of itself (its app versions and settings), by server url. */
public class M18Info {
  private String url;
  private Map<String, String> info;

  public M18Info() {
  }

  public M18Info(String url, Map<String, String> info) {
    this.url = url;
    this.info = info;
  }

  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public Map<String, String> getInfo() { return info; }
  public void setInfo(Map<String, String> info) { this.info = info; }
}
