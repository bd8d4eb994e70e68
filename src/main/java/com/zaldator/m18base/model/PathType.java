/*
 * Picks which of the only two launch routes a module uses.
 */
package com.zaldator.m18base.model;

/** How a module is opened: by a router path inside the app, or by another app's URL scheme. */
public enum PathType {
  A_ROUTER, URL_SCHEME
}
