/*
 * A read-only value picked elsewhere: a tap on an editable field passes the field to the lookup
 * listener, which later calls setValue. setValue stores the value, shows it and decides the clear
 * icon, which appears only for a non-empty value on an editable field. setEditable routes through
 * setValue so the icon follows editability. A tap on the clear icon empties the value before
 * telling the clear listener.
 */
package com.zaldator.m18base.custom.field.lookupField;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldator.m18base.R;
import com.zaldator.m18base.custom.field.BaseField;
import com.zaldator.m18mobile.ViewClickListener;

/**
 * A value chosen on another screen: a tap hands over to the lookup listener, which opens it and
 * later sets the value; the clear icon empties the value and tells the clear listener.
 */
public class LookupFieldHorizontal extends BaseField {
    public final TextView tvContent;
    public final ImageView ivClear;
    /**
     * Never null, since setValue turns null into "".
     */
    public String value = "";
    public ViewClickListener onLookupListener;
    public OnClearClickListener onClearClickListener;

    public interface OnClearClickListener {
        void onClear();
    }

    public LookupFieldHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvContent = new TextView(context);
        addContent(tvContent);
        ivClear = new ImageView(context);
        ivClear.setImageResource(R.drawable.m18base_ic_clear);
        ivClear.setContentDescription("clear");
        addView(ivClear);
        tvContent.setOnClickListener(v -> {
            if (isEditable() && onLookupListener != null) {
                // The field itself is passed, so one listener can serve many fields.
                onLookupListener.onClick(this);
            }
        });
        ivClear.setOnClickListener(v -> {
            // Emptied before onClear, so the listener already sees "".
            setValue("");
            if (onClearClickListener != null) {
                onClearClickListener.onClear();
            }
        });
    }

    public void setOnLookupListener(ViewClickListener onLookupListener) {
        this.onLookupListener = onLookupListener;
    }

    public void setOnClearClickListener(OnClearClickListener onClearClickListener) {
        this.onClearClickListener = onClearClickListener;
    }

    /** With showType the empty field asks the user to pick a value. */
    public void setShowType(boolean showType) {
        // A null hint removes any earlier one.
        tvContent.setHint(showType ? getContext().getString(R.string.m18base_search_label_tip) : null);
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
        tvContent.setText(this.value);
        // Example: "X" on an editable field shows the icon; "" or a read-only field hides it.
        ivClear.setVisibility(this.value.isEmpty() || !isEditable() ? GONE : VISIBLE);
    }

    public String getValue() {
        return value;
    }

    @Override
    protected void setEditable(boolean editable) {
        super.setEditable(editable);
        // Reruns setValue after the base has handled editability, so the clear icon matches the
        // new state.
        setValue(value);
    }

    @Override
    public CharSequence getText() {
        return tvContent.getText();
    }
}
