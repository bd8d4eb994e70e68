package com.zaldator.m18mobile;

/** Listens to an AttachmentFormView's form. */
public interface FormChangeListener {}
