/*
 * Binds the scanner view field and the back button's click to ScanDataCaptureActivity, and undoes
 * both. The back view is kept in a field so that unbind can remove its listener. A second unbind
 * throws.
 */
package com.zaldator.m18workflow.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.zaldator.m18mobile.ThrottledClickListener;
import butterknife.internal.Utils;
import com.zaldator.m18workflow.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanDataCaptureActivity_ViewBinding implements Unbinder {
    public ScanDataCaptureActivity target;

    public View backView;

    @UiThread
    public ScanDataCaptureActivity_ViewBinding(final ScanDataCaptureActivity target, View source) {
        this.target = target;

        View view;
        // Required lookup: a missing id or a view of another class fails here, and the message
        // names the field.
        target.mScannerView = Utils.findRequiredViewAsType(source, R.id.scanner_view, "field 'mScannerView'", ZXingScannerView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
        backView = view;
        // Clicks go through ThrottledClickListener, whose onSingleClick calls onClickBack on the
        // activity.
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ScanDataCaptureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScannerView = null;

        // The listener is removed before the reference is dropped, so the back view stops holding
        // the anonymous listener and, through it, the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
