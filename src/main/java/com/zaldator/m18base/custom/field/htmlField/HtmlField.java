/*
 * Shows rich text in an HtmlWebView and routes every touch to the field itself, so a tap becomes a
 * plain click rather than reaching the page. On an editable field the click passes the web view to
 * OnHtmlEditListener. setHtmlValue hands the html and image base URL straight to the web view, and
 * getText reads the html back from it.
 */
package com.zaldator.m18base.custom.field.htmlField;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zaldator.m18base.custom.field.BaseField;
import com.zaldator.m18base.custom.view.HtmlWebView;

/**
 * Rich text shown in a web view. A tap on an editable field hands the web view to the edit
 * listener, which opens the editor; release frees the web view.
 */
public class HtmlField extends BaseField {
    public final HtmlWebView webView;
    public OnHtmlEditListener onHtmlEditListener;

    public interface OnHtmlEditListener {
        void onEdit(HtmlWebView view);
    }

    public HtmlField(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new HtmlWebView(context);
        addContent(webView);
        // The listener is on the field, not the web view; it fires only because
        // onInterceptTouchEvent takes every touch.
        setOnClickListener(v -> {
            if (isEditable() && onHtmlEditListener != null) {
                onHtmlEditListener.onEdit(webView);
            }
        });
    }

    /** The web view keeps the touches for itself; a tap anywhere on the field is the field's. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Always true, so the web view gets no touch at all, scrolling included.
        return true;
    }

    public void setHtmlValue(String html, String imageBaseUrl) {
        webView.setHtml(html, imageBaseUrl);
    }

    public void setOnHtmlEditListener(OnHtmlEditListener onHtmlEditListener) {
        this.onHtmlEditListener = onHtmlEditListener;
    }

    /**
     * WebView.destroy makes the web view unusable, so the field should not be shown or read
     * afterwards.
     */
    public void release() {
        webView.destroy();
    }

    @Override
    public CharSequence getText() {
        return webView.getHtml();
    }
}
