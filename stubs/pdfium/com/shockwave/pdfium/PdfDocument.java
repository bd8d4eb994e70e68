/*
 * Stand-in for pdfium-android's PdfDocument: an opened document (its page count and page sizes
 * in points), with the nested types that the PDF view reads.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
  final int pageCount;
  final float pageWidth;
  final float pageHeight;

  PdfDocument(int pageCount, float pageWidth, float pageHeight) {
    this.pageCount = pageCount;
    this.pageWidth = pageWidth;
    this.pageHeight = pageHeight;
  }

  public static class Meta {
  }

  public static class Bookmark {
    public List<Bookmark> getChildren() {
      // Always empty here, while pdfium-android returns the bookmark's children.
      return new ArrayList<>();
    }
  }

  public static class Link {
    public RectF getBounds() {
      return new RectF();
    }

    public Integer getDestPageIdx() {
      return null;
    }

    public String getUri() {
      return null;
    }
  }
}
