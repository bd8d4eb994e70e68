package com.zaldator.m18base.custom.field.switchField;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.zaldator.m18base.custom.field.BaseField;

/**
 * A yes/no field. setSelected sets the switch (the form passes the stored value) without telling
 * the listener; the listener hears the user's toggles.
 */
public class SwitchFieldHorizontal extends BaseField {
    /**
     * Wraps a SwitchCompat whose checked state is the value. The change listener reports only
     * while settingValue is false, so toggles made by the user reach OnCheckListener and
     * setSelected does not. getText returns "true" or "false".
     */
    public final SwitchCompat switchView;
    public OnCheckListener onCheckListener;
    private boolean settingValue;

    public interface OnCheckListener {
        void onCheck(boolean checked);
    }

    public SwitchFieldHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        switchView = new SwitchCompat(context);
        addContent(switchView);
        // Fires on every checked change; the flag tells user toggles from setSelected.
        switchView.setOnCheckedChangeListener((button, checked) -> {
            if (!settingValue && onCheckListener != null) {
                onCheckListener.onCheck(checked);
            }
        });
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // switchView is still null if setSelected runs during the superclass constructor, before
        // the field is assigned.
        if (switchView != null) {
            settingValue = true;
            switchView.setChecked(selected);
            settingValue = false;
        }
    }

    @Override
    public CharSequence getText() {
        // Always "true" or "false", never the switch's label.
        return String.valueOf(switchView.isChecked());
    }
}
