package com.zaldator.m18erptrdg.bean;

/** A business entity as the trading module picks it: the core's business entity. */
public class BusinessEntity extends com.zaldator.m18core.bean.BusinessEntity {
}
