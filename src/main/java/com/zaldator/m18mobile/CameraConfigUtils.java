/*
 * Lets callers query a CameraX ReadableConfig through static methods. Each method fetches the
 * underlying Config afresh through getConfig() and forwards a single call to it. None of them
 * holds state, so each answer reflects whatever the wrapped config contains at the moment of the
 * call.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

import java.util.Set;

/**
 * Static helpers that delegate each query to the {@link Config} returned by
 * {@link ReadableConfig#getConfig()}.
 */
public final class CameraConfigUtils {

    public static boolean containsOption2(ReadableConfig camera2Config, @NonNull Config.Option<?> valueOption) {
        Config config = camera2Config.getConfig();
        return config.containsOption(valueOption);
    }

    /**
     * Nothing is returned: matches reach the caller only through the matcher's callback, so the
     * matcher must collect whatever it needs.
     */
    public static void findOptions2(ReadableConfig camera2Config, @NonNull String idString, @NonNull Config.OptionMatcher matcher) {
        Config config = camera2Config.getConfig();
        config.findOptions(idString, matcher);
    }

    @NonNull
    public static Config.OptionPriority getOptionPriority2(ReadableConfig camera2Config, @NonNull Config.Option<?> id) {
        Config config = camera2Config.getConfig();
        return config.getOptionPriority(id);
    }

    @NonNull
    public static Set getPriorities2(ReadableConfig camera2Config, @NonNull Config.Option<?> valueOption) {
        Config config = camera2Config.getConfig();
        return config.getPriorities(valueOption);
    }

    @NonNull
    public static Set listOptions2(ReadableConfig camera2Config) {
        Config config = camera2Config.getConfig();
        return config.listOptions();
    }

    @Nullable
    public static Object retrieveOption2(ReadableConfig camera2Config, @NonNull Config.Option valueOption) {
        Config config = camera2Config.getConfig();
        return config.retrieveOption(valueOption);
    }

    /**
     * The given defaultValue is returned in place of a value when the option is not present in the
     * config.
     */
    @Nullable
    public static Object retrieveOptionWithDefault(ReadableConfig camera2Config, @NonNull Config.Option valueOption, @Nullable Object defaultValue) {
        Config config = camera2Config.getConfig();
        return config.retrieveOption(valueOption, defaultValue);
    }

    /**
     * Reads the value stored for the option under one specific priority rather than the value the
     * config resolves across priorities.
     */
    @Nullable
    public static Object retrieveOptionWithPriority2(ReadableConfig camera2Config, @NonNull Config.Option valueOption, @NonNull Config.OptionPriority priority) {
        Config config = camera2Config.getConfig();
        return config.retrieveOptionWithPriority(valueOption, priority);
    }

}
