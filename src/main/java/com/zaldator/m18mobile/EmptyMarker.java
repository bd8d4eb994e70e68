/*
 * Class with no members, so its instances carry nothing but their type.
 */
package com.zaldator.m18mobile;

public class EmptyMarker {
}
