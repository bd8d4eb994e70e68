/*
 * Stand-in for pdfium-android's PdfiumCore (com.github.mhiew:pdfium-android), whose native
 * renderer does not load on a JVM. It opens a document the way the PDF view needs: it reads the
 * page count and the first page's MediaBox, and checks the user password of a document protected
 * by the standard security handler (revisions 2 to 4, RC4 and MD5), throwing
 * PdfPasswordException when it does not open. Pages are rendered blank (white).
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
  private static final byte[] PADDING = {
      (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
      (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
      (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
      (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

  private final int densityDpi;

  public PdfiumCore(Context context) {
    densityDpi = context.getResources().getDisplayMetrics().densityDpi;
  }

  public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
    try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
      return newDocument(out.toByteArray(), password);
    }
  }

  public PdfDocument newDocument(byte[] data, String password) throws IOException {
    String text = new String(data, StandardCharsets.ISO_8859_1);
    if (!text.startsWith("%PDF")) {
      throw new IOException("File not in PDF format or corrupted.");
    }
    Matcher encrypt = Pattern.compile("/Encrypt\\s+(\\d+)\\s+0\\s+R").matcher(text);
    if (encrypt.find()) {
      int start = text.indexOf("\n" + encrypt.group(1) + " 0 obj");
      String dictionary = text.substring(start, text.indexOf("endobj", start));
      if (!userPasswordOpens(dictionary, text, password == null ? "" : password)) {
        throw new PdfPasswordException();
      }
    }
    // Pages are counted by each /Type /Page match anywhere in the file, never fewer than one,
    // while pdfium-android reads the page tree.
    Matcher pages = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(text);
    int count = 0;
    while (pages.find()) count++;
    Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)").matcher(text);
    float width = 612;
    float height = 792;
    if (box.find()) {
      width = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
      height = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
    }
    return new PdfDocument(Math.max(count, 1), width, height);
  }

  /** The standard security handler's check of the user password (revisions 2 to 4). */
  private static boolean userPasswordOpens(String dictionary, String file, String password) {
    int revision = Integer.parseInt(value(dictionary, "/R\\s+(\\d+)", "2"));
    // the key's length in bits (a crypt filter's /Length, in bytes, is the smaller number)
    int bits = 40;
    for (Matcher m = Pattern.compile("/Length\\s+(\\d+)").matcher(dictionary); m.find(); ) {
      bits = Math.max(bits, Integer.parseInt(m.group(1)));
    }
    int keyLength = revision == 2 ? 5 : bits / 8;
    byte[] owner = string(dictionary, after(dictionary, "/O"));
    byte[] user = string(dictionary, after(dictionary, "/U"));
    int permissions = (int) Long.parseLong(value(dictionary, "/P\\s+(-?\\d+)", "0"));
    byte[] id = string(file, file.indexOf('[', file.indexOf("/ID")) + 1);
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] padded = Arrays.copyOf(password.getBytes(StandardCharsets.ISO_8859_1), 32);
      int length = Math.min(password.length(), 32);
      System.arraycopy(PADDING, 0, padded, length, 32 - length);
      md5.update(padded);
      md5.update(owner);
      md5.update(new byte[]{(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)});
      md5.update(id);
      if (revision >= 4 && dictionary.matches("(?s).*/EncryptMetadata\\s+false.*")) {
        md5.update(new byte[]{-1, -1, -1, -1});
      }
      byte[] key = Arrays.copyOf(md5.digest(), keyLength);
      if (revision == 2) {
        return Arrays.equals(rc4(key, PADDING), Arrays.copyOf(user, 32));
      }
      for (int i = 0; i < 50; i++) key = Arrays.copyOf(md5.digest(key), keyLength);
      md5.update(PADDING);
      byte[] check = rc4(key, md5.digest(id));
      for (int i = 1; i <= 19; i++) {
        byte[] step = new byte[keyLength];
        for (int j = 0; j < keyLength; j++) step[j] = (byte) (key[j] ^ i);
        check = rc4(step, check);
      }
      return Arrays.equals(Arrays.copyOf(check, 16), Arrays.copyOf(user, 16));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String value(String text, String regex, String fallback) {
    Matcher m = Pattern.compile(regex).matcher(text);
    return m.find() ? m.group(1) : fallback;
  }

  private static int after(String dictionary, String key) {
    Matcher m = Pattern.compile(key + "\\s*[(<]").matcher(dictionary);
    return m.find() ? m.end() - 1 : -1;
  }

  /** The hex or literal string that starts at the given index. */
  private static byte[] string(String text, int start) {
    while (Character.isWhitespace(text.charAt(start))) start++;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (text.charAt(start) == '<') {
      String hex = text.substring(start + 1, text.indexOf('>', start)).replaceAll("\\s", "");
      for (int i = 0; i + 1 < hex.length(); i += 2) out.write(Integer.parseInt(hex.substring(i, i + 2), 16));
      return out.toByteArray();
    }
    int depth = 0;
    for (int i = start + 1; ; i++) {
      char c = text.charAt(i);
      if (c == '\\') {
        char next = text.charAt(++i);
        if (next >= '0' && next <= '7') {
          int end = i;
          while (end < i + 3 && text.charAt(end) >= '0' && text.charAt(end) <= '7') end++;
          out.write(Integer.parseInt(text.substring(i, end), 8));
          i = end - 1;
        } else if (next != '\r' && next != '\n') {
          out.write("nrtbf".indexOf(next) >= 0 ? "\n\r\t\b\f".charAt("nrtbf".indexOf(next)) : next);
        }
      } else if (c == '(') {
        depth++;
        out.write(c);
      } else if (c == ')' && depth-- == 0) {
        return out.toByteArray();
      } else {
        out.write(c);
      }
    }
  }

  private static byte[] rc4(byte[] key, byte[] data) {
    int[] s = new int[256];
    for (int i = 0; i < 256; i++) s[i] = i;
    for (int i = 0, j = 0; i < 256; i++) {
      j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
      int t = s[i]; s[i] = s[j]; s[j] = t;
    }
    byte[] out = new byte[data.length];
    for (int k = 0, i = 0, j = 0; k < data.length; k++) {
      i = (i + 1) & 0xff;
      j = (j + s[i]) & 0xff;
      int t = s[i]; s[i] = s[j]; s[j] = t;
      out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
    }
    return out;
  }

  public int getPageCount(PdfDocument document) {
    return document.pageCount;
  }

  public long openPage(PdfDocument document, int pageIndex) {
    // Gives back the page index, where pdfium-android returns a native page pointer.
    return pageIndex;
  }

  public Size getPageSize(PdfDocument document, int index) {
    // Every page takes the first MediaBox in the file (612 by 792 points when none), scaled from
    // 72 dpi to the screen's, so 612 points at 320 dpi give 2720 pixels; pdfium-android measures
    // each page on its own.
    return new Size((int) (document.pageWidth * densityDpi / 72), (int) (document.pageHeight * densityDpi / 72));
  }

  public void renderPageBitmap(PdfDocument document, Bitmap bitmap, int pageIndex, int startX, int startY,
      int drawSizeX, int drawSizeY, boolean renderAnnot) {
    bitmap.eraseColor(Color.WHITE);
  }

  public PdfDocument.Meta getDocumentMeta(PdfDocument document) {
    // Empty here, where pdfium-android fills in the title, author and other fields.
    return new PdfDocument.Meta();
  }

  public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument document) {
    // Always empty here, while pdfium-android reads the document's bookmarks.
    return new ArrayList<>();
  }

  public List<PdfDocument.Link> getPageLinks(PdfDocument document, int pageIndex) {
    // Always empty here, while pdfium-android reads the page's links.
    return new ArrayList<>();
  }

  public RectF mapRectToDevice(PdfDocument document, int pageIndex, int startX, int startY, int sizeX,
      int sizeY, int rotate, RectF coords) {
    // The page coordinates come back unmoved, where pdfium-android maps them into the given device
    // area and rotation.
    return new RectF(coords);
  }

  /**
   * Does nothing here, while pdfium-android frees the native document.
   */
  public void closeDocument(PdfDocument document) {
  }
}
