/*
 * Appends the photo path and the uid to serverUrl unchanged, so serverUrl has to end with a slash.
 */
package com.zaldator.m18mobile;

/** The address of a user's photo on the server. */
public class PhotoUrlBuilder {
  public static String build(String serverUrl, long uid) {
    return serverUrl + "jsf/rfws/root/user/photo?uid=" + uid;
  }
}
