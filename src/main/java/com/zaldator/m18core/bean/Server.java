/*
 * Plain holder of the server choice: the type, the value entered for each kind, and the url
 * resolved from them.
 */
package com.zaldator.m18core.bean;

/**
 * The server the app talks to. Type 1 is a SaaS code, 2 a URL, 3 a company id; url is the address
 * resolved from it.
 */
public class Server {
  private int serverType;
  private String saaSCode;
  private String serverUrl;
  private String m18Id;
  private String url;
  /**
   * Boxed Boolean, so it can be null as well as true or false. Callers that unbox it must handle
   * null.
   */
  private Boolean enableRegDevice;

  public int getServerType() { return serverType; }
  public void setServerType(int serverType) { this.serverType = serverType; }
  public String getSaaSCode() { return saaSCode; }
  public void setSaaSCode(String saaSCode) { this.saaSCode = saaSCode; }
  public String getServerUrl() { return serverUrl; }
  public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }
  public String getM18Id() { return m18Id; }
  public void setM18Id(String m18Id) { this.m18Id = m18Id; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public Boolean getEnableRegDevice() { return enableRegDevice; }
  public void setEnableRegDevice(Boolean enableRegDevice) { this.enableRegDevice = enableRegDevice; }
}
