package com.zaldator.m18mobile;

import android.view.animation.Interpolator;

public abstract class AnimationKeyframe implements Cloneable {

    // Set once a value has been assigned to this keyframe.
    public boolean hasValue;

    /**
     * Stored as given, with no range check here.
     */
    public float fraction;

    // The type of the value held by this keyframe.
    public Class valueType;

    public Interpolator interpolator = null;

    /**
     * Creates a float keyframe with the given fraction and value.
     */
    public static AnimationKeyframe ofFloat(float fraction, float value) {
        return new FloatAnimationKeyframe(fraction, value);
    }

    /**
     * Creates a float keyframe with the given fraction and no value yet.
     */
    public static AnimationKeyframe ofFloat(float fraction) {
        return new FloatAnimationKeyframe(fraction);
    }

    /**
     * Gets the value for this keyframe.
     */
    public abstract Object getValue();

    /**
     * Sets the value for this keyframe.
     */
    public abstract void setValue(Object value);

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public float getFraction() {
        return fraction;
    }

    /**
     * Returns <code>true</code> if a value has been assigned to this keyframe.
     */
    public boolean hasValue() {
        return hasValue;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public abstract AnimationKeyframe clone();

    public static class FloatAnimationKeyframe extends AnimationKeyframe {

        /**
         * Defaults to 0f until a value is set.
         */
        public float value;

        public FloatAnimationKeyframe(float fraction, float value) {
            this.fraction = fraction;
            this.value = value;
            valueType = float.class;
            hasValue = true;
        }

        /**
         * Leaves value at 0f and hasValue false.
         */
        public FloatAnimationKeyframe(float fraction) {
            this.fraction = fraction;
            valueType = float.class;
        }

        @Override
        public Object getValue() {
            return value;
        }

        /**
         * Sets the value; anything other than a Float is ignored.
         */
        @Override
        public void setValue(Object value) {
            // The exact-class test also rejects Double and Integer. A rejected value leaves
            // hasValue unchanged.
            if (value != null && value.getClass() == Float.class) {
                this.value = (Float) value;
                hasValue = true;
            }
        }

        @Override
        public FloatAnimationKeyframe clone() {
            // The clone has a value only when this keyframe has one. The interpolator
            // reference is shared.
            FloatAnimationKeyframe kfClone = hasValue
                    ? new FloatAnimationKeyframe(getFraction(), value)
                    : new FloatAnimationKeyframe(getFraction());
            kfClone.setInterpolator(getInterpolator());
            return kfClone;
        }

        public float getFloatValue() {
            return value;
        }
    }
}
