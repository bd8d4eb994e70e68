/*
 * Marker view for product screens that adds nothing to BaseView3.
 */
package com.zaldator.m18mobile;

public interface ProductView extends BaseView3 {

}
