/*
 * Decodes every barcode it can find in a region of a camera frame with ZXing and turns each hit
 * into a ScanResult whose corner points are scaled to the full frame. initReader creates one
 * MultiFormatReader and shares it with the ImageDecoder, and decodeFrame resets that reader before
 * and after each decode. Decode hints are built once on first use, from formats or from
 * SUPPORTED_FORMATS when none were set, and are then reused for every frame.
 */
package com.zaldator.m18mobile;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import from.me.dm7.barcodescanner.core.CodeSquare;
import from.me.dm7.barcodescanner.zxing.bean.CodeResult;
import from.me.dm7.barcodescanner.zxing.bean.ScanResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeMultiReader2 implements BarcodeDecoder {

  /**
   * This is the same instance that barcodeReader wraps, so resetting it here clears the state that
   * decoder uses.
   */
  public MultiFormatReader formatReader;
  public ImageDecoder barcodeReader;
  @Nullable
  public List<BarcodeFormat> formats;
  public Map<DecodeHintType, Object> hints;
  /**
   * Default format list. getPossibleFormats copies it instead of returning it, so editing formats
   * never changes this shared list.
   */
  public static final List<BarcodeFormat> SUPPORTED_FORMATS = new ArrayList<>();
  static {
    SUPPORTED_FORMATS.add(BarcodeFormat.CODABAR);
    SUPPORTED_FORMATS.add(BarcodeFormat.CODE_39);
    SUPPORTED_FORMATS.add(BarcodeFormat.CODE_93);
    SUPPORTED_FORMATS.add(BarcodeFormat.CODE_128);
    SUPPORTED_FORMATS.add(BarcodeFormat.UPC_A);
    SUPPORTED_FORMATS.add(BarcodeFormat.UPC_E);
    SUPPORTED_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
  }

  public BarcodeMultiReader2() {
    this.initReader();
  }

  @Override
  public ScanResult[] decodeFrame(byte[] data, int width, int height, Rect rect) {
    // Stays null when the frame source can't be built or decoding throws. An array, possibly
    // empty, is returned only on success.
    ScanResult[] result = null;
    try {
      final FrameSource source = FrameSourceFactory.create(data, width, height, rect);
      if (source != null) {
        try {
          // Resetting both before and after the decode keeps state from an earlier frame out of
          // this one.
          this.formatReader.reset();
          result = toScanResults(barcodeReader.decodeMultiple(source, this.getDecodeHints()), width, height, rect.left, rect.top);
        } catch (ArrayIndexOutOfBoundsException ex) {
          ex.printStackTrace();
        } catch (NullPointerException ex) {
          ex.printStackTrace();
        } catch (ReaderException ex) {
          ex.printStackTrace();
        } finally {
          this.formatReader.reset();
        }
      }
    } catch (RuntimeException e) {
      Log.e("BarcodeMultipleReader", e.toString(), e);
    }
    return result;
  }

  @Override
  public void setFormats(List<BarcodeFormat> formats) {
    this.formats = formats;
  }

  public final Map<DecodeHintType, Object> getDecodeHints() {
    // The map is built only on the first call and is never rebuilt here, so a later setFormats
    // does not reach these hints.
    if (this.hints == null) {
      this.hints = new EnumMap<>(com.google.zxing.DecodeHintType.class);
      this.hints.put(DecodeHintType.POSSIBLE_FORMATS, this.getPossibleFormats());
      this.hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }
    return this.hints;
  }

  public List<BarcodeFormat> getPossibleFormats() {
    if (this.formats == null) {
      // When no formats were set, a fresh copy of the default list is used and kept.
      formats = new ArrayList<BarcodeFormat>(SUPPORTED_FORMATS);
    }
    return formats;
  }

  @Nullable
  public final ScanResult toScanResult(final Result result, final int width, final int height,
      final int left, final int top) {
    if (result == null) {
      return null;
    }

    final ScanResult scanResult = new ScanResult();
    scanResult.d(result);
    scanResult.b(new CodeResult(result.getText(), result.getBarcodeFormat()));
    final ResultPoint[] resultPoints = result.getResultPoints();
    // A square is built only when there are at least four points; with fewer, the result has none.
    // Each point is shifted by the region's left and top into frame coordinates and divided by the
    // frame size. For example, x 50 with left 100 and width 1000 gives (50 + 100) / 1000 = 0.15.
    if (resultPoints != null && resultPoints.length > 3) {
      final CodeSquare squareResult = new CodeSquare();
      final ResultPoint bl = resultPoints[0];
      squareResult
          .f(new PointF((bl.getX() + left) * 1.0f / width, (bl.getY() + top) * 1.0f / height));
      final ResultPoint tl = resultPoints[1];
      squareResult
          .g(new PointF((tl.getX() + left) * 1.0f / width, (tl.getY() + top) * 1.0f / height));
      final ResultPoint br = resultPoints[2];
      squareResult
          .h(new PointF((br.getX() + left) * 1.0f / width, (br.getY() + top) * 1.0f / height));
      final ResultPoint tr = resultPoints[3];
      squareResult
          .i(new PointF((tr.getX() + left) * 1.0f / width, (tr.getY() + top) * 1.0f / height));
      scanResult.c(squareResult);
    }
    return scanResult;
  }

  @Nullable
  public final ScanResult[] toScanResults(final Result[] results, final int width, final int height,
      final int left, final int top) {
    // Null input gives null. Null entries are dropped, so an empty or all-null array gives an
    // empty array.
    if (results == null) {
      return null;
    }
    final List<ScanResult> scanResults = new ArrayList();
    for (Result result : results) {
      final ScanResult scanResult = this.toScanResult(result, width, height, left, top);
      if (scanResult != null) {
        scanResults.add(scanResult);
      }
    }
    return scanResults.toArray(new ScanResult[0]);
  }

  public final void initReader() {
    formatReader = new MultiFormatReader();
    barcodeReader = new ImageDecoder(formatReader);
  }

}
