/*
 * Offers a static method for each of the six DefaultLifecycleObserver events, taking the observer
 * and its LifecycleOwner. Every body is empty and the class holds no state, so calling any of them
 * changes nothing on the observer, the owner or elsewhere.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Empty lifecycle callbacks for a {@link DefaultLifecycleObserver}.
 */
public final class LifecycleHelper {

    public static void onCreate(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void onStart(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void onResume(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void onPause(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void onStop(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }

    public static void onDestroy(DefaultLifecycleObserver observer, @NonNull LifecycleOwner owner) {
    }
}
