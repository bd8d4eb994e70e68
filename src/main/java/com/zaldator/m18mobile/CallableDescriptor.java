/*
 * Describes a callable declaration: non-null visibility and source, plus inline, external and
 * tailrec flags.
 */
package com.zaldator.m18mobile;

import org.jetbrains.annotations.NotNull;

public interface CallableDescriptor extends ContextProvider, VisibilityOwner {
    @Override
    @NotNull MemberVisibility getVisibility();

    @NotNull
    MemberSource getSource();

    boolean isInline();

    boolean isExternal();

    boolean isTailrec();
}
