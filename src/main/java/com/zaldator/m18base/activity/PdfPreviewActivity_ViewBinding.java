/*
 * Binds the six views of the PDF preview layout into the activity's public fields by id: back,
 * title, rotation, the PDFView, share, and a container. Utils fails when a view is missing or has
 * another type. unbind clears only the activity reference, so the activity's fields keep their
 * views.
 */
package com.zaldator.m18base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldator.m18base.R;
import butterknife.internal.Utils;

public class PdfPreviewActivity_ViewBinding implements Unbinder {
  public PdfPreviewActivity b;

  @UiThread
  public PdfPreviewActivity_ViewBinding(PdfPreviewActivity b, View view) {
    this.b = b;

    b.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field \'ivBack\'", ImageView.class);
    b.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field \'tvTitle\'", TextView.class);
    b.ivRotation = Utils.findRequiredViewAsType(view, R.id.iv_rotation, "field \'ivRotation\'", ImageView.class);
    // Typed as the library's PDFView because the activity calls fromFile on it to load documents.
    b.viewPdf = Utils.findRequiredViewAsType(view, R.id.view_pdf, "field \'viewPdf\'", PDFView.class);
    b.ivShare = Utils.findRequiredViewAsType(view, R.id.iv_share, "field \'ivShare\'", ImageView.class);
    b.linearLayout = Utils.findRequiredViewAsType(view, R.id.linearlayout, "field \'linearLayout\'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    b = null;
  }
}
