package com.zaldator.m18mobile;

import org.jetbrains.annotations.NotNull;

/**
 * An item that has a name.
 */
public interface NamedItem {
    /**
     * @return the name of this item, never null.
     */
    @NotNull NameValue getName();
}
