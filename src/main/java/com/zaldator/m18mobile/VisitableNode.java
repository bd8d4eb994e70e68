/*
 * Tree node that can report its parent, copy itself, and accept a visitor carrying extra data of
 * type D, returning R.
 */
package com.zaldator.m18mobile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VisitableNode extends NamedItem, AnnotationOwner {

  @Nullable
  VisitableNode getParent();

  @NotNull
  VisitableNode copy();

  <R, D> R accept(ModelVisitor<R, D> visitor, D data);
}
