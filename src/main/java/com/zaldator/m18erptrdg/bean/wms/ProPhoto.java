package com.zaldator.m18erptrdg.bean.wms;

/** One photo row of a product, as the product photo query lists them. */
public class ProPhoto {
}
