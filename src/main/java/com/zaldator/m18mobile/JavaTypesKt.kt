package com.zaldator.m18mobile

import java.lang.reflect.Type

/** Java type of this type; computed when the implementation holds none. */
fun ReflectedType.javaType(): Type = (this as ReflectedTypeImpl).findJavaType() ?: TypeConversions.toJavaType(this)
