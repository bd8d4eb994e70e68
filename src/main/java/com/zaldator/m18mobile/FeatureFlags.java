/*
 * Asks ApiVersionChecker afresh on each call and caches nothing; it answers as FieldRightSettings
 * does.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.M18App;

/** Whether the server gives field rights of the self-service forms (ESSP 6.011 and later). */
public class FeatureFlags {
    public static boolean isEnabled() {
        return ApiVersionChecker.getInstance().isVersionSupported(M18App.CH01_ESSP.getCode(), "6.011");
    }
}
