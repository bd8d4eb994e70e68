/*
 * Loads an HTML string as a page and keeps the string it was given, so getHtml returns that input,
 * not what the page later shows.
 */
package com.zaldator.m18base.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A web view that shows a piece of HTML from the server, its images relative to a base URL. */
public class HtmlWebView extends WebView {
    public String html = "";

    public HtmlWebView(Context context) {
        super(context);
    }

    public HtmlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html, String baseUrl) {
        // Null becomes empty, so after this call getHtml is not null.
        this.html = html == null ? "" : html;
        loadDataWithBaseURL(baseUrl, this.html, "text/html", "UTF-8", null);
    }

    public String getHtml() {
        return html;
    }
}
