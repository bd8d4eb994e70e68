/*
 * A BaseView2 that also supplies a title as text.
 */
package com.zaldator.m18mobile;

public interface TitledItem extends BaseView2{

  String getTitle();

}
