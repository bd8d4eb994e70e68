/*
 * Pairs a property name with its value type for targets of type T; subclasses supply getValue, and
 * setValue throws unless overridden, so properties start read-only.
 */
package com.zaldator.m18mobile;

public abstract class PropertyAccessor<T, V> {

    public final String name;
    public final Class<V> type;

    public PropertyAccessor(Class<V> type, String name) {
        this.name = name;
        this.type = type;
    }

    public abstract V getValue(T target);

    public void setValue(T target, V value) {
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }

    public String getName() {
        return name;
    }
}
