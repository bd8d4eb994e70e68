/*
 * Reuses ImageField for a signature: OnSignatureListener is adapted to the select listener, so the
 * add icon asks for a signature, and setSignatureValue is setImageValue under another name.
 */
package com.zaldator.m18base.custom.field.signatureField;

import android.content.Context;
import android.util.AttributeSet;

import com.zaldator.m18base.custom.field.imageField.ImageField;

/** An image field for a signature: the add icon asks for a signature to be drawn. */
public class SignatureField extends ImageField {
    public interface OnSignatureListener {
        void onSignature();
    }

    public SignatureField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSignatureListener(OnSignatureListener onSignatureListener) {
        // A null listener clears the add icon's callback; otherwise the method reference wraps it.
        setOnSelectImageListener(onSignatureListener == null ? null : onSignatureListener::onSignature);
    }

    public void setSignatureValue(String value, String baseUrl) {
        setImageValue(value, baseUrl);
    }
}
