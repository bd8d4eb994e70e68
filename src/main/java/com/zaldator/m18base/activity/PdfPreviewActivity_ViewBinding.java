package com.zaldator.m18base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.PDFView;
import com.zaldator.m18base.R;
import com.zaldator.m18mobile.ViewFinder;

public class PdfPreviewActivity_ViewBinding implements Unbinder {
  public PdfPreviewActivity b;

  @UiThread
  public PdfPreviewActivity_ViewBinding(PdfPreviewActivity b, View view) {
    this.b = b;

    b.ivBack = ViewFinder.findView(view, R.id.iv_back, "field \'ivBack\'", ImageView.class);
    b.tvTitle = ViewFinder.findView(view, R.id.tv_title, "field \'tvTitle\'", TextView.class);
    b.ivRotation = ViewFinder.findView(view, R.id.iv_rotation, "field \'ivRotation\'", ImageView.class);
    b.viewPdf = ViewFinder.findView(view, R.id.view_pdf, "field \'viewPdf\'", PDFView.class);
    b.ivShare = ViewFinder.findView(view, R.id.iv_share, "field \'ivShare\'", ImageView.class);
    b.linearLayout = ViewFinder.findView(view, R.id.linearlayout, "field \'linearLayout\'", LinearLayout.class);
  }
}
