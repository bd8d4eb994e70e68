/* Stand-in for Play services' ConnectionResult (not served here): the availability codes used. */
package com.google.android.gms.common;

public class ConnectionResult {
  public static final int SUCCESS = 0;
  public static final int SERVICE_MISSING = 1;
}
