/*
 * Wraps plain values by runtime type: primitives and String each get their own wrapper, and null
 * gets fq2. Primitive arrays become an array value whose element type comes from
 * ComponentTypeProvider. createArrayValue instead fixes the element type with
 * ConstantTypeProvider.
 */
package com.zaldator.m18mobile

object ValueFactory {

    fun createArrayValue(value: List<tx<*>>, type: ae1): m7 {
        return m7(value, ConstantTypeProvider(type))
    }


    fun createArrayValueFromList(list: List<*>, type: jc3): m7 {
        // Elements of unsupported types are silently dropped, but null elements are kept because
        // wrapValue maps null to fq2.
        val value = list.toList().mapNotNull { wrapValue(it) }
        val typeProvider = ComponentTypeProvider(type)

        return m7(value, typeProvider)
    }

    /**
     * Example: intArrayOf(1, 2) becomes an array value of two wrapped Ints with element type
     * jc3.INT. Unlisted types, such as lists or maps, return null.
     */
    fun wrapValue(value: Any?): tx<*>? = when (value) {
        is Byte -> ui(value)
        is Short -> n94(value)
        is Int -> g41(value)
        is Long -> xt1(value)
        is Char -> mp(value)
        is Float -> vr0(value)
        is Double -> wc0(value)
        is Boolean -> ch(value)
        is String -> xf4(value)
        is ByteArray -> createArrayValueFromList(value.asList(), jc3.BYTE)
        is ShortArray -> createArrayValueFromList(value.asList(), jc3.SHORT)
        is IntArray -> createArrayValueFromList(value.asList(), jc3.INT)
        is LongArray -> createArrayValueFromList(value.asList(), jc3.LONG)
        is CharArray -> createArrayValueFromList(value.asList(), jc3.CHAR)
        is FloatArray -> createArrayValueFromList(value.asList(), jc3.FLOAT)
        is DoubleArray -> createArrayValueFromList(value.asList(), jc3.DOUBLE)
        is BooleanArray -> createArrayValueFromList(value.asList(), jc3.BOOLEAN)
        null -> fq2()
        else -> null
    }
}
