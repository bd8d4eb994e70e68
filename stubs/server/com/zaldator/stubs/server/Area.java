/*
 * Part of the stand-in for the app's ERP server: one area's endpoints (workflow, leave, ...).
 * ServerStub asks each area in turn, under its lock; an area answers its own paths and returns
 * null for the rest.
 */
package com.zaldator.stubs.server;

public interface Area {
  ServerStub.Reply route(Request request);
}
