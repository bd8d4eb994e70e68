/*
 * Plain holder of one account's state, ids, credentials and tokens, with a getter and setter per
 * field and no checks.
 */
package com.zaldator.m18core.bean;

/** The signed-in account: login code, tokens and session state, tied to a server url. */
public class Account {
  /**
   * The session states an account can be in. A new Account has a null state until one is set.
   */
  public enum State { LOGIN, LOGOUT, TOKEN_EXPIRED }

  private State state;
  /**
   * Numeric user id; it is 0 until set, as long fields default.
   */
  private long uid;
  private String loginCode;
  private String password;
  private String token;
  private String refreshToken;
  private String url;

  public State getState() { return state; }
  public void setState(State state) { this.state = state; }
  public long getUid() { return uid; }
  public void setUid(long uid) { this.uid = uid; }
  public String getLoginCode() { return loginCode; }
  public void setLoginCode(String loginCode) { this.loginCode = loginCode; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }
  public String getToken() { return token; }
  public void setToken(String token) { this.token = token; }
  public String getRefreshToken() { return refreshToken; }
  public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }
  public String getUrl() { return url; }
  public void setUrl(String url) { this.url = url; }
}
