/*
 * Part of the stand-in for the app's ERP server: one HTTP request as an Area sees it.
 */
package com.zaldator.stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class Request {
  public final String method;
  /** The path without its leading slash, e.g. "jsf/rfws/root/workflow/list". */
  public final String path;
  /** The path after "jsf/rfws/root/", or null for other paths. */
  public final String endpoint;
  public final Map<String, String> query;
  /** The request headers, names in any case. */
  public final Map<String, String> headers;
  public final byte[] bytes;
  public final String contentType;
  /** The signed-in user, or null when the request carries no valid token. */
  public final Long uid;
  public final String userCode;
  public final long employeeId;

  Request(String method, String path, String endpoint, Map<String, String> query, byte[] bytes,
      String contentType, Long uid, String userCode, long employeeId, Map<String, String> headers) {
    this.method = method;
    this.path = path;
    this.endpoint = endpoint;
    this.query = query;
    this.headers = headers;
    this.bytes = bytes;
    this.contentType = contentType;
    this.uid = uid;
    this.userCode = userCode;
    this.employeeId = employeeId;
  }

  public String body() {
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public boolean is(String method, String endpoint) {
    return method.equalsIgnoreCase(this.method) && endpoint.equals(this.endpoint);
  }
}
