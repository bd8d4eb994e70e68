/*
 * Immutable event that pairs a required TextView with its possibly null Editable and compares by
 * value.
 */
package com.zaldator.m18mobile;

import android.text.Editable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public final class TextViewTextChangeEvent extends AfterTextChangeEvent {
  public final TextView view;
  public final Editable editable;

  public TextViewTextChangeEvent(TextView view, @Nullable Editable editable) {
    Objects.requireNonNull(view, "Null view");
    this.view = view;
    this.editable = editable;
  }

  @Override
  @Nullable
  public Editable getEditable() {
    return editable;
  }

  @Override
  @NonNull
  public TextView getView() {
    return view;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any AfterTextChangeEvent with an equal view and editable, not only this
    // class.
    if (o instanceof AfterTextChangeEvent) {
      AfterTextChangeEvent that = (AfterTextChangeEvent) o;
      return (this.view.equals(that.getView()))
        && ((this.editable == null) ? (that.getEditable() == null) : this.editable.equals(that.getEditable()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: a view hash of 5 and a null editable give (1000003 ^ 5) * 1000003, that is 1000006
    // * 1000003 with int wraparound, then ^ 0.
    int h = 1;
    h *= 1000003;
    h ^= view.hashCode();
    h *= 1000003;
    h ^= (editable == null) ? 0 : editable.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TextViewAfterTextChangeEvent{"
      + "view=" + view + ", "
      + "editable=" + editable
      + "}";
  }
}
