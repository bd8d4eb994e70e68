/*
 * Joins a data supplier with disposal in one type and adds no members.
 */
package com.zaldator.m18mobile;

public interface DataProvider<T> extends DataSupplier<T>, DisposableResource {

}
