/*
 * A number editor whose typed text is checked by fits against integerLength, decimalLength,
 * showIntOnly and the optional bounds. Passing text goes to the listener; failing text only sets
 * an error on the editor. setValue writes text with settingValue raised, so programmatic values
 * skip both the check and the listener. The Double overload formats with the allowed decimals
 * before writing. The limits should be set before text arrives, since each change is checked
 * against the values at that moment.
 */
package com.zaldator.m18base.custom.field.numEditorField;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zaldator.m18base.custom.field.BaseField;
import com.zaldator.m18base.custom.field.TextWatchers;
import com.zaldator.m18mobile.TextChangeListener;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * A number field. The listener hears a typed number only when it fits the digits before and
 * after the point and the bounds; otherwise the editor shows an error and nothing is reported.
 * With showIntOnly the decimals are neither shown nor accepted.
 */
public class NumEditorFieldHorizontal extends BaseField {
    public final EditText etContent;
    public TextChangeListener textChangeListener;
    public int editorType = 1;
    public int numericFormat;
    /**
     * Most digits allowed before the point.
     */
    public int integerLength = 18;
    /**
     * Defaults to 0, so with the defaults any typed decimals are rejected.
     */
    public int decimalLength;
    /**
     * null means no lower bound.
     */
    public BigDecimal minValue;
    /**
     * null means no upper bound.
     */
    public BigDecimal maxValue;
    public boolean showIntOnly;
    private boolean settingValue;

    public NumEditorFieldHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        etContent = new EditText(context);
        etContent.setSingleLine(true);
        etContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        addContent(etContent);
        etContent.addTextChangedListener(new TextWatchers() {
            @Override
            public void afterTextChanged(Editable s) {
                // With no listener the text is not checked either, so no error appears.
                if (settingValue || textChangeListener == null) {
                    return;
                }
                if (fits(s.toString())) {
                    textChangeListener.onTextChange(s.toString());
                } else {
                    // The error message is the rejected text itself.
                    etContent.setError(s.toString());
                }
            }
        });
    }

    private boolean fits(String text) {
        // Empty text counts as fitting, so clearing the box reports "".
        if (text.isEmpty()) {
            return true;
        }
        BigDecimal number;
        try {
            // BigDecimal rejects partial input such as "-" or ".", so those show an error until a
            // digit is typed.
            number = new BigDecimal(text);
        } catch (NumberFormatException e) {
            return false;
        }
        // scale can be negative, e.g. "1E+3" has scale -3, counted here as 0 decimals.
        int decimals = Math.max(number.scale(), 0);
        // Integer digits are precision minus scale: "123.45" has precision 5 and scale 2, so 3.
        // Trailing zeros count as decimals, so with decimalLength 0 even "12.0" fails. compareTo
        // ignores scale, so 5.0 equals a bound of 5.
        return number.precision() - number.scale() <= integerLength
                && decimals <= (showIntOnly ? 0 : decimalLength)
                && (minValue == null || number.compareTo(minValue) >= 0)
                && (maxValue == null || number.compareTo(maxValue) <= 0);
    }

    public void setOnTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setEditorType(int editorType) {
        this.editorType = editorType;
    }

    public void setNumericFormat(int numericFormat) {
        this.numericFormat = numericFormat;
    }

    public void setIntegerLength(int integerLength) {
        this.integerLength = integerLength;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    public void setMinValue(BigDecimal minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(BigDecimal maxValue) {
        this.maxValue = maxValue;
    }

    public void setShowIntOnly(boolean showIntOnly) {
        this.showIntOnly = showIntOnly;
    }

    /** Shown with the field's decimals, none with showIntOnly. */
    public void setValue(Double value) {
        // Example: decimalLength 2 turns 3.14159 into "3.14"; Locale.ENGLISH keeps '.' as the
        // separator whatever the device locale.
        setValue(value == null ? "" : String.format(Locale.ENGLISH, "%." + (showIntOnly ? 0 : decimalLength) + "f", value));
    }

    public void setValue(String value) {
        // The flag keeps this write from being checked or reported.
        settingValue = true;
        etContent.setText(value);
        settingValue = false;
    }

    @Override
    public CharSequence getText() {
        return etContent.getText();
    }
}
