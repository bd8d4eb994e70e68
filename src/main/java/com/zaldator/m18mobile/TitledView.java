package com.zaldator.m18mobile;

/** The screen that TitledPresenter titles. */
public interface TitledView extends BaseView3 {
}
