/*
 * Holds a server reply's int status code and its data of type T, both filled through setters.
 */
package com.zaldator.m18networks.networkSetting.model;

/** A server result: its status code and its data. */
public class HttpResult<T> {
  private int code;
  private T data;

  public void setCode(int code) {
    this.code = code;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }
}
