package com.zaldator.m18mobile;

/** Supplies data of type T. */
public interface DataSupplier<T> {
}
