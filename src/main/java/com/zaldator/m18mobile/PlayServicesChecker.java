/*
 * Reports true only when Play services report SUCCESS and one ping to the FCM host exits with
 * status 0; any other status, or an exception, gives false.
 */
package com.zaldator.m18mobile;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class PlayServicesChecker {
    public static boolean isGoogleServicesReachable(Context context) {
        GoogleApiAvailabilityLight googleApiAvailabilityLight = GoogleApiAvailabilityLight.getInstance();
        int googleApiAvailability = googleApiAvailabilityLight.isGooglePlayServicesAvailable(context);
        if (googleApiAvailability == ConnectionResult.SUCCESS) {
            Process process = null;
            try {
                // One packet with a three-second deadline; waitFor blocks the calling thread until
                // the process ends, so this should not run on the main thread.
                process = Runtime.getRuntime().exec("ping -c 1 -w 3 fcm.googleapis.com");
                if (process.waitFor() == 0) {
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
