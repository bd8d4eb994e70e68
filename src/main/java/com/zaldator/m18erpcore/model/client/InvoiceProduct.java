package com.zaldator.m18erpcore.model.client;

/** A product line of an invoice. */
public class InvoiceProduct {}
