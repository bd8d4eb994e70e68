/*
 * CameraX filter shared through the single DEFAULT instance. Its filter passes the camera list to
 * CameraFilters.a and returns that result unchanged.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraFilters;
import androidx.camera.core.impl.Identifier;

import java.util.List;

public final class PassThroughCameraFilter implements CameraFilter {

    public static final PassThroughCameraFilter DEFAULT = new PassThroughCameraFilter();

    @NonNull
    @Override
    public List<CameraInfo> filter(@NonNull List<CameraInfo> cameraInfos) {
        return CameraFilters.a(cameraInfos);
    }

    @NonNull
    @Override
    public Identifier getIdentifier() {
        // Keeps CameraFilter's default identifier instead of defining its own.
        return CameraFilter.super.getIdentifier();
    }
}
