/*
 * Gives any TypeArgument value equality, hashing and text built from three values:
 * isStarProjection, getVariance and getType.
 */
package com.zaldator.m18mobile;

public abstract class AbstractTypeArgument implements TypeArgument {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check is against the interface, so an instance of another TypeArgument
        // implementation can be equal to this one.
        if (!(o instanceof TypeArgument)) return false;

        TypeArgument that = (TypeArgument) o;

        if (isStarProjection() != that.isStarProjection()) return false;
        if (getVariance() != that.getVariance()) return false;
        return getType().equals(that.getType());
    }

    @Override
    public int hashCode() {
        int result = getVariance().hashCode();
        // When TypeUtils.v accepts the type, a fixed 19 replaces the type's hash; otherwise a star
        // projection adds 17 and any other argument adds the type's hash.
        result = TypeUtils.v(getType())
                ? result * 31 + 19
                : result * 31 + (isStarProjection() ? 17 : getType().hashCode());
        return result;
    }

    @Override public String toString() {
        if (isStarProjection()) return "*";
        // Invariant arguments are printed without their variance.
        if (getVariance() == Variance.INVARIANT) return getType().toString();
        return getVariance() + " " + getType();
    }
}
