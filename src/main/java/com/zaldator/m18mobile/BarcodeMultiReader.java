/*
 * Decodes every barcode it can find in one cropped camera frame by running two passes, a
 * multi-format pass for linear codes and a QR multi-code pass over a hybrid-binarized bitmap, then
 * merges both passes' results into one array. setFormats splits the requested formats into one-D
 * and two-D lists and clears the cached hints so the next decode rebuilds them. The getters fill
 * in the default lists lazily when none were set. Result corner points are mapped from crop
 * coordinates to fractions of the full frame.
 */
package com.zaldator.m18mobile;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import from.me.dm7.barcodescanner.core.CodeSquare;
import from.me.dm7.barcodescanner.zxing.bean.CodeResult;
import from.me.dm7.barcodescanner.zxing.bean.ScanResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeMultiReader implements BarcodeDecoder {

    /**
     * Default one-D list, copied by getOneDFormats when setFormats has not supplied one.
     */
    public static final List<BarcodeFormat> ONE_D_FORMATS = new ArrayList<>();
    /**
     * Default two-D list, and the only list setFormats checks: any format absent from it is filed
     * as one-D.
     */
    public static final List<BarcodeFormat> TWO_D_FORMATS = new ArrayList<>();
    static {
        ONE_D_FORMATS.add(BarcodeFormat.CODABAR);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(BarcodeFormat.UPC_A);
        ONE_D_FORMATS.add(BarcodeFormat.UPC_E);
        ONE_D_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);

        TWO_D_FORMATS.add(BarcodeFormat.AZTEC);
        TWO_D_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        TWO_D_FORMATS.add(BarcodeFormat.MAXICODE);
        TWO_D_FORMATS.add(BarcodeFormat.PDF_417);
        TWO_D_FORMATS.add(BarcodeFormat.QR_CODE);
        TWO_D_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        TWO_D_FORMATS.add(BarcodeFormat.RSS_14);
    }

    /**
     * Formats as last passed to setFormats, kept as given; decoding reads the split lists instead.
     */
    public List<BarcodeFormat> formats;
    public List<BarcodeFormat> oneDFormats;
    public List<BarcodeFormat> twoDFormats;

    /**
     * Hints map cached across decodes; null means it is rebuilt on the next buildHints or
     * buildQrHints call.
     */
    public Map<DecodeHintType, Object> hints;

    public ImageDecoder reader;
    public QRCodeMultiReader qrReader;

    public BarcodeMultiReader() {
        initReaders();
    }

    @Override
    public ScanResult[] decodeFrame(byte[] data, int width, int height, Rect crop) {
        // Collects results from both passes, so the method returns an empty array rather than null
        // when nothing decodes.
        final List<ScanResult> scanResults = new ArrayList<>();
        try {
            // Luminance source restricted to the crop rectangle; a null source skips both passes.
            FrameLuminanceSource image = ScanDecodeUtils.buildLuminanceSource(data, width, height, crop);
            if (image != null) {
                // Each pass has its own try block, so an exception in the first pass does not skip
                // the second.
                try {
                    final Result[] results = reader.decodeMultiple(image, buildHints());
                    // Points are offset by the crop origin and divided by the full frame size, not
                    // the crop size.
                    final ScanResult[] codeResults = toScanResults(results, width, height, crop.left, crop.top);
                    if (codeResults != null) {
                        scanResults.addAll(Arrays.asList(codeResults));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The QR reader takes a binary bitmap, so the same luminance source is
                    // binarized with HybridBinarizer.
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(image));
                    final Result[] qrResult = qrReader.decodeMultiple(bitmap, buildQrHints());
                    final ScanResult[] codeResults = ScanDecodeUtils.toScanResults(qrResult, bitmap.getBlackMatrix(), width, height, crop.left, crop.top);
                    if (codeResults != null) {
                        scanResults.addAll(Arrays.asList(codeResults));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException re) {
            // Runtime failures outside the two passes, such as while building the luminance
            // source, are logged instead of rethrown.
            Log.e("BarcodeMultipleReader", re.toString(), re);
        }
        return scanResults.toArray(new ScanResult[0]);
    }

    @Override
    public void setFormats(List<BarcodeFormat> codemFormats) {
        // A null list leaves both split lists null, so the getters fall back to the full defaults.
        this.formats = codemFormats;
        oneDFormats = null;
        twoDFormats = null;
        if (codemFormats != null) {
            oneDFormats = new ArrayList<>();
            twoDFormats = new ArrayList<>();
            // Example: [QR_CODE, CODE_128, EAN_13] gives twoD [QR_CODE] and oneD [CODE_128,
            // EAN_13], since only membership in TWO_D_FORMATS is tested.
            for (BarcodeFormat format : codemFormats) {
                if (TWO_D_FORMATS.contains(format)) {
                    twoDFormats.add(format);
                } else {
                    oneDFormats.add(format);
                }
            }
        }
        // Clearing the cached hints makes the next decode rebuild them from the new lists.
        hints = null;
    }

    /**
     * Fills hints with the one-D formats, try-harder and UTF-8 only when hints is null; otherwise
     * returns the cached map unchanged.
     */
    public final Map<DecodeHintType, Object> buildHints() {
        if (hints == null) {
            hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, getOneDFormats());
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        }
        return hints;
    }

    public List<BarcodeFormat> getOneDFormats() {
        if (oneDFormats == null) {
            oneDFormats = new ArrayList<>(ONE_D_FORMATS);
        }
        return oneDFormats;
    }

    /**
     * Returns the shared hints map, filling it with the two-D formats only when hints is still
     * null at this call.
     */
    public final Map<DecodeHintType, Object> buildQrHints() {
        if (hints == null) {
            hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, getTwoDFormats());
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        }
        return hints;
    }

    public List<BarcodeFormat> getTwoDFormats() {
        if (twoDFormats == null) {
            twoDFormats = new ArrayList<>(TWO_D_FORMATS);
        }
        return twoDFormats;
    }

    /**
     * Wraps a raw result with its text and format, and adds a CodeSquare only when the result has
     * more than three points. Each of the first four points becomes (x + left) / width and (y +
     * top) / height; for example x 50 with left 100 in a 1000-wide frame gives 0.15. A null result
     * gives null.
     */
    public final ScanResult toScanResult(Result rawResult, int width, int height, int left, int top) {
        if (rawResult == null) {
            return null;
        }
        final ScanResult scanResult = new ScanResult();
        scanResult.d(rawResult);
        scanResult.b(new CodeResult(rawResult.getText(), rawResult.getBarcodeFormat()));

        ResultPoint[] resultPoints = rawResult.getResultPoints();
        if (resultPoints != null && resultPoints.length > 3) {
            final CodeSquare codeSquare = new CodeSquare();
            codeSquare.f(new PointF(
                    1f * (resultPoints[0].getX() + left) / width,
                    1f * (resultPoints[0].getY() + top) / height));
            codeSquare.g(new PointF(
                    1f * (resultPoints[1].getX() + left) / width,
                    1f * (resultPoints[1].getY() + top) / height));
            codeSquare.h(new PointF(
                    1f * (resultPoints[2].getX() + left) / width,
                    1f * (resultPoints[2].getY() + top) / height));
            codeSquare.i(new PointF(
                    1f * (resultPoints[3].getX() + left) / width,
                    1f * (resultPoints[3].getY() + top) / height));
            scanResult.c(codeSquare);
        }
        return scanResult;
    }

    /**
     * Converts each raw result and drops nulls; returns null only when the array itself is null.
     */
    public final ScanResult[] toScanResults(Result[] results, int width, int height, int left, int top) {
        if (results == null) {
            return null;
        }
        final List<ScanResult> scanResults = new ArrayList<>();
        for (Result result : results) {
            final ScanResult scanResult = toScanResult(result, width, height, left, top);
            if (scanResult != null) {
                scanResults.add(scanResult);
            }
        }
        return scanResults.toArray(new ScanResult[0]);
    }

    /**
     * Creates fresh reader instances; the constructor calls this, so both readers are non-null
     * after construction.
     */
    public final void initReaders() {
        reader = new ImageDecoder(new MultiFormatReader());
        qrReader = new QRCodeMultiReader();
    }
}
