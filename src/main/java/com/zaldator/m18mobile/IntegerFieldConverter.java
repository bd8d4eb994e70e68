/*
 * Base class for accessors of an int field. setValue unboxes the Integer into setIntegerValue, so
 * a null value throws NullPointerException.
 */
package com.zaldator.m18mobile;

public abstract class IntegerFieldConverter<T> extends PropertyAccessor<T, Integer> {
    public IntegerFieldConverter(String fieldName) {
        super(Integer.class, fieldName);
    }

    protected abstract void setIntegerValue(T model, int value);

    @Override
    public final void setValue(T model, Integer value) {
        setIntegerValue(model, value);
    }
}
