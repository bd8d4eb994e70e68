/*
 * Plain holder of one user's business entities on one server, keyed by url and uid. The entities
 * are kept as a single string rather than as parsed objects.
 */
package com.zaldator.m18core.bean;

/** The business entities of a user on a server, as JSON. */
public class UserBusinessEntities {
  private String url;
  private long uid;
  private String businessEntities;

  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public long getUid() { return uid; }
  public void setUid(long uid) { this.uid = uid; }
  public String getBusinessEntities() { return businessEntities; }
  public void setBusinessEntities(String businessEntities) { this.businessEntities = businessEntities; }
}
