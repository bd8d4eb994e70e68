/*
 * Lazily created, process-wide holder for the current push channel type and server address, both
 * null until set.
 */
package com.zaldator.m18mobile;

public class SessionManager {

  public static SessionManager instance;

  public PushChannel.Type session = null;

  public String serverAddress = null;

  /**
   * Synchronized, so concurrent first calls through this method create one instance.
   */
  public static synchronized SessionManager getInstance() {
    if (instance == null) {
      instance = new SessionManager();
    }

    return instance;
  }

  public void setSession(PushChannel.Type session) {
    this.session = session;
  }

  public void setServerAddress(String serverAddress) {
    this.serverAddress = serverAddress;
  }
}
