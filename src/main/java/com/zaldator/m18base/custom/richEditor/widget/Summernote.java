/*
 * Shows editable HTML in a WebView page built from PAGE and keeps a Java copy of the page's
 * content in text. setText formats the page with the edit flag and the HTML and loads it. The
 * page's script then calls Bridge under the name android, and each call is posted to the main
 * thread, where text is updated or the image listener runs. The button and contenteditable are
 * fixed when setText builds the page, so setEditType shows there only after the next setText,
 * though onPickImage checks it at once.
 */
package com.zaldator.m18base.custom.richEditor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zaldator.m18mobile.AppConfig;

/**
 * The rich-text editor: a page with an editable box (#summernote) and an image button, driven by
 * `$('#summernote').summernote(command, value)` ("code", "insertImage"). The page reports each
 * change back, so getText holds what the box shows.
 */
@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
public class Summernote extends WebView {
  // Format slots: 1 shows or hides the image button, 2 is the contenteditable flag printed from a
  // boolean, 3 is the initial HTML placed in the box as is.
  private static final String PAGE = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
      + "<button style=\"display:%1$s\" onclick=\"android.onPickImage()\">Image</button>"
      + "<div id=\"summernote\" contenteditable=\"%2$s\" style=\"min-height:200px\">%3$s</div><script>"
      + "var box=document.getElementById('summernote');"
      + "function $(s){return {summernote:function(c,v){"
      + "if(c=='insertImage'){var i=document.createElement('img');i.src=v;box.appendChild(i);}"
      + "else if(c=='code'&&v!==undefined){box.innerHTML=v;}"
      + "android.onChange(box.innerHTML);return box.innerHTML;}};}"
      + "box.addEventListener('input',function(){android.onChange(box.innerHTML);});"
      + "</script></body></html>";

  public interface EditorListener {
    void onPickImage();
  }

  private final Handler main = new Handler(Looper.getMainLooper());
  private String text = "";
  private boolean editable = true;
  private EditorListener listener;

  public Summernote(Context context) {
    super(context);
    getSettings().setJavaScriptEnabled(true);
    addJavascriptInterface(new Bridge(), "android");
  }

  /** What the page calls. */
  public class Bridge {
    @JavascriptInterface
    public void onChange(String html) {
      // JavaScript interface methods run on a WebView thread, not the main one, so the update is
      // posted; getText may lag a change until the post has run.
      main.post(() -> text = html);
    }

    @JavascriptInterface
    public void onPickImage() {
      main.post(() -> {
        if (listener != null && editable) listener.onPickImage();
      });
    }
  }

  public void setEditType(boolean editable) {
    this.editable = editable;
  }

  public void setText(String html) {
    // The HTML goes to format as an argument, not as the pattern, so percent signs in it are not
    // read as format codes.
    text = html == null ? "" : html;
    loadDataWithBaseURL(AppConfig.getInstance().getBaseUrl(),
        String.format(PAGE, editable ? "inline" : "none", editable, text), "text/html", "UTF-8", null);
  }

  public String getText() {
    return text;
  }

  public void setListener(EditorListener listener) {
    this.listener = listener;
  }

  // The bridge is removed before the view is destroyed; the editor cannot be used after this call.
  public void destroyEditor() {
    removeJavascriptInterface("android");
    destroy();
  }
}
