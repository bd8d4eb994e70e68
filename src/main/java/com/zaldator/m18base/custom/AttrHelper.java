/*
 * Reads text size, text colour and width ratio from a field's XML attributes at three given
 * indexes of the AttrHelper styleable. LabelAttrHelper and ContentAttrHelper pick the label's or
 * the content's indexes. apply copies only the values that were set onto a TextView.
 */
package com.zaldator.m18base.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.zaldator.m18base.R;

/**
 * Reads a field's label and content styling from its layout attributes (m18base_fields.xml):
 * text size, text colour and the share of the row's width. An attribute not given leaves the
 * view as it is; a width ratio not given is 0.
 */
public class AttrHelper {
    public final float textSize;
    public final int textColor;
    public final float widthRatio;

    /**
     * Package-private, so it is reached through the two subclasses. The indexes must belong to
     * R.styleable.AttrHelper.
     */
    AttrHelper(Context context, AttributeSet attrs, int textSizeIndex, int textColorIndex, int widthRatioIndex) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AttrHelper);
        // getDimension returns pixels, with 0 when the attribute is absent.
        textSize = array.getDimension(textSizeIndex, 0);
        textColor = array.getColor(textColorIndex, 0);
        widthRatio = array.getFloat(widthRatioIndex, 0);
        array.recycle();
    }

    public void apply(TextView view) {
        // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // 0 means not set, so a fully transparent colour cannot be applied from XML.
        if (textColor != 0) {
            view.setTextColor(textColor);
        }
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public static class LabelAttrHelper extends AttrHelper {
        public LabelAttrHelper(Context context, AttributeSet attrs) {
            super(context, attrs, R.styleable.AttrHelper_fieldLabelTextSize,
                    R.styleable.AttrHelper_fieldLabelTextColor, R.styleable.AttrHelper_fieldLabelWidthRatio);
        }
    }

    public static class ContentAttrHelper extends AttrHelper {
        public ContentAttrHelper(Context context, AttributeSet attrs) {
            super(context, attrs, R.styleable.AttrHelper_fieldContentTextSize,
                    R.styleable.AttrHelper_fieldContentTextColor, R.styleable.AttrHelper_fieldContentWidthRatio);
        }
    }
}
