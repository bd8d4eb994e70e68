/*
 * Static helpers for CameraX configs: one tests whether two option priorities count as matching,
 * and the other layers one config's options over a copy of another into an immutable bundle.
 */
package com.zaldator.m18mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;

public final class ConfigUtils {

    /**
     * Check if the two OptionPriority are matching.
     */
    public static boolean hasMatchingPriority(@NonNull Config.OptionPriority priority1,
                                              @NonNull Config.OptionPriority priority2) {
        // Only two ALWAYS_OVERRIDE or two REQUIRED priorities match; two OPTIONAL priorities
        // return false, as does any mixed pair.
        if (priority1 == Config.OptionPriority.ALWAYS_OVERRIDE
                && priority2 == Config.OptionPriority.ALWAYS_OVERRIDE) {
            return true;
        }
        return priority1 == Config.OptionPriority.REQUIRED && priority2
                == Config.OptionPriority.REQUIRED;
    }

    /**
     * Combines two configs.
     *
     * <p> Each config option of overrideConfig is inserted, with its priority, into a copy of
     * configToBeOverridden.
     *
     * @return an OptionsBundle that combines the two configs.
     */
    @NonNull
    public static Config mergeConfigs(@Nullable Config overrideConfig,
                                      @Nullable Config configToBeOverridden) {
        // With both configs null there is nothing to copy, so the empty bundle is returned.
        if (configToBeOverridden == null && overrideConfig == null) {
            return OptionsBundle.emptyBundle();
        }

        MutableOptionsBundle builder;

        if (configToBeOverridden != null) {
            builder = MutableOptionsBundle.from(configToBeOverridden);
        } else {
            builder = MutableOptionsBundle.create();
        }

        if (overrideConfig != null) {
            for (Config.Option option : overrideConfig.listOptions()) {
                // Each option keeps its priority from overrideConfig; insertOption decides what
                // happens to a key that is already present.
                builder.insertOption(option,
                        overrideConfig.getOptionPriority(option), overrideConfig.retrieveOption(option));
            }
        }

        return OptionsBundle.from(builder);
    }
}
