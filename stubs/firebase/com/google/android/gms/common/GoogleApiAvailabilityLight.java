/* Stand-in for Play services' GoogleApiAvailabilityLight (not served here): whether the Play services package is installed. */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailabilityLight {
  private static final GoogleApiAvailabilityLight INSTANCE = new GoogleApiAvailabilityLight();

  public static GoogleApiAvailabilityLight getInstance() {
    return INSTANCE;
  }

  public int isGooglePlayServicesAvailable(Context context) {
    // Only checks installation; the library also checks version, signature and enabled state.
    try {
      context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
      return ConnectionResult.SUCCESS;
    } catch (PackageManager.NameNotFoundException e) {
      return ConnectionResult.SERVICE_MISSING;
    }
  }
}
