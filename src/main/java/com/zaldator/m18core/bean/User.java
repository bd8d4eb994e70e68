/*
 * Plain holder of a user's identity, type, employee link and contact numbers, keyed by server url
 * and id.
 */
package com.zaldator.m18core.bean;

/** A user of a server: uid is unique per url. */
public class User {
  private String url;
  /**
   * Holds the uid passed to the two-argument constructor.
   */
  private long id;
  private String code;
  private String desc;
  private String userType;
  private long employeeId;
  /**
   * The telephone number is kept in three text parts (country, area, number) and the mobile number
   * in two (country, number).
   */
  private String telCountry;
  private String telArea;
  private String tel;
  private String mobileCountry;
  private String mobile;
  private String email;

  public User() {
  }

  /**
   * Sets only the key pair; every other field stays null or 0 until set.
   */
  public User(String url, long uid) {
    this.url = url;
    this.id = uid;
  }

  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
  public long getId() { return id; }
  public void setId(long id) { this.id = id; }
  public String getCode() { return code; }
  public void setCode(String code) { this.code = code; }
  public String getDesc() { return desc; }
  public void setDesc(String desc) { this.desc = desc; }
  public String getUserType() { return userType; }
  public void setUserType(String userType) { this.userType = userType; }
  public long getEmployeeId() { return employeeId; }
  public void setEmployeeId(long employeeId) { this.employeeId = employeeId; }
  public String getTelCountry() { return telCountry; }
  public void setTelCountry(String telCountry) { this.telCountry = telCountry; }
  public String getTelArea() { return telArea; }
  public void setTelArea(String telArea) { this.telArea = telArea; }
  public String getTel() { return tel; }
  public void setTel(String tel) { this.tel = tel; }
  public String getMobileCountry() { return mobileCountry; }
  public void setMobileCountry(String mobileCountry) { this.mobileCountry = mobileCountry; }
  public String getMobile() { return mobile; }
  public void setMobile(String mobile) { this.mobile = mobile; }
  public String getEmail() { return email; }
  public void setEmail(String email) { this.email = email; }
}
