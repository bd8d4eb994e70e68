/*
 * Thin wrappers over the ApiVersionChecker singleton: a check of the recruit app code against
 * "6.014", and the checker's URL.
 */
package com.zaldator.m18mobile;

import com.zaldator.m18base.model.M18App;

public class RecruitUtils {

    public static boolean isRecruitModuleEnabled() {
        return ApiVersionChecker.getInstance().isVersionSupported(M18App.CH01_RECRUITESSP.getCode(), "6.014");
    }

    public static String getServerUrl() {
        return ApiVersionChecker.getInstance().getUrl();
    }
}
