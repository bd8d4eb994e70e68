/*
 * Stand-in for pdfium-android's PdfPasswordException (com.github.mhiew:pdfium-android): the
 * document is protected and the password given does not open it.
 */
package com.shockwave.pdfium;

import java.io.IOException;

public class PdfPasswordException extends IOException {
  public PdfPasswordException() {
    super("Password required or incorrect password.");
  }
}
