/*
 * Base row of the form fields: a horizontal LinearLayout holding, in order, the label, a required
 * dot, a tips dot and the content view that the subclass adds through addContent. setFieldRight
 * stores the right, shows or hides the whole row and enables the content only for NORMAL. Styling
 * such as the text colour is applied to the content only when it is a TextView. Subclasses must
 * call addContent before setVertical, setEditable or setFieldRight, which all use content.
 */
package com.zaldator.m18base.custom.field;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;
import com.zaldator.m18base.R;
import com.zaldator.m18base.model.FieldRight;

/**
 * What the form fields share: a label, a required star, a tips icon that shows the note, and
 * one content view that the subclass adds. A field is editable only with FieldRight.NORMAL;
 * CENSORED and HIDDEN hide it, as CharEditorFieldHorizontal does.
 */
public abstract class BaseField extends LinearLayout {
    public final TextView tvLabel;
    public final ImageView ivRequire;
    public final ImageView ivTips;
    public View content;
    public String note;
    /**
     * Parsed by Color.parseColor, so it must be a form such as "#RRGGBB".
     */
    public String textColor = "#000000";
    /**
     * Starts as NORMAL, so a field is editable until a right is set.
     */
    public FieldRight fieldRight = FieldRight.NORMAL;

    public BaseField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 8dp of padding, for example 16px at density 2.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        tvLabel = new TextView(context);
        // The label takes a 0.4 weight and the content 0.6, so a row splits its width 40 to 60.
        addView(tvLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
        // The label text comes from the fieldLabel attribute and stays empty when it is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AttrHelper);
        tvLabel.setText(array.getString(R.styleable.AttrHelper_fieldLabel));
        array.recycle();
        // The dots are added after the label and before the content, which the subclass adds
        // later, so they sit between the two.
        ivRequire = icon(R.drawable.m18base_shape_red_circle);
        ivRequire.setVisibility(GONE);
        ivTips = icon(R.drawable.m18base_shape_blue_circle);
        ivTips.setVisibility(GONE);
        // The context must be an Activity or the cast throws. MaterialIntroView shows a given
        // usage id only once, so a new id each time lets the tip show on every tap.
        ivTips.setOnClickListener(v -> new MaterialIntroView.Builder((Activity) getContext())
                .setUsageId(String.valueOf(System.currentTimeMillis()))
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .setInfoText(note)
                .setTarget(ivTips)
                .show());
    }

    private ImageView icon(int drawable) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(drawable);
        // Each dot is 10dp square.
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        addView(view, new LayoutParams(size, size));
        return view;
    }

    /** The view that shows and edits the value, after the label. */
    protected void addContent(View content) {
        this.content = content;
        addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
    }

    /** Puts the label above the content, for the fields without "Horizontal" in their name. */
    protected void setVertical() {
        // Needs content already added, or this throws.
        setOrientation(VERTICAL);
        setGravity(Gravity.START);
        tvLabel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** What the field shows, as saved beside its value. */
    public abstract CharSequence getText();

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setLabel(@StringRes int resId) {
        tvLabel.setText(resId);
    }

    /** As in CharEditorFieldHorizontal, true hides the label (callers pass isHideLabel()). */
    public void setLabelShow(boolean show) {
        tvLabel.setVisibility(show ? INVISIBLE : VISIBLE);
    }

    public void setRequire(boolean require) {
        ivRequire.setVisibility(require ? VISIBLE : GONE);
    }

    public void setTipsShow(boolean show) {
        ivTips.setVisibility(show ? VISIBLE : GONE);
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
        // A bad colour string makes parseColor throw. A content view that is not a TextView keeps
        // only the stored string.
        if (content instanceof TextView) {
            ((TextView) content).setTextColor(Color.parseColor(textColor));
        }
    }

    public void setFieldRight(@NonNull FieldRight fieldRight) {
        this.fieldRight = fieldRight;
        setVisibility(fieldRight == FieldRight.HIDDEN || fieldRight == FieldRight.CENSORED ? GONE : VISIBLE);
        // Every right other than NORMAL disables the content, even when the row stays visible.
        setEditable(fieldRight == FieldRight.NORMAL);
    }

    protected void setEditable(boolean editable) {
        // Only the content view is enabled or disabled; subclasses may override this.
        content.setEnabled(editable);
    }

    public boolean isEditable() {
        return fieldRight == FieldRight.NORMAL;
    }
}
