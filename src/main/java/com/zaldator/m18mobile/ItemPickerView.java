package com.zaldator.m18mobile;

/** A view that picks items of type T. */
public interface ItemPickerView<T> {}
