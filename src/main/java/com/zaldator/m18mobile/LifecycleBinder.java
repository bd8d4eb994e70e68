/*
 * Marker type that adds no members to what BaseView3 declares.
 */
package com.zaldator.m18mobile;

public interface LifecycleBinder extends BaseView3 {

}
