/*
 * Gives two static helpers over a CaptureProcessor: closing one does nothing, and creating a
 * future returns one already completed with null, whatever processor is passed.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.CaptureProcessor;
import androidx.camera.core.impl.utils.futures.Futures;

import com.google.common.util.concurrent.ListenableFuture;

public final class CaptureProcessors {
    public static void closeProcessor(CaptureProcessor captureProcessor) {
    }

    @NonNull
    public static ListenableFuture createNullFuture(CaptureProcessor captureProcessor) {
        return Futures.immediateFuture(null);
    }
}
