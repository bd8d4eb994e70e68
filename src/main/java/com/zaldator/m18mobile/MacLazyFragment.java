package com.zaldator.m18mobile;

/** Fragment base for pages that load their content when first shown. */
public abstract class MacLazyFragment extends MacFragment {
}
