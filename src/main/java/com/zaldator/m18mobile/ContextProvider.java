/*
 * Narrows the inherited application-context getter to a non-null AppContext.
 */
package com.zaldator.m18mobile;

import org.jetbrains.annotations.NotNull;

public interface ContextProvider extends BaseContextProvider {

    @Override
    @NotNull
    AppContext getApplicationContext();
}
