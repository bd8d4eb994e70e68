package com.zaldator.m18mobile;

/** OnScanListener under the name some screens use. */
public interface SearchScanListener extends OnScanListener {
}
