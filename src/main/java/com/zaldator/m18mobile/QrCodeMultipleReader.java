/*
 * Decodes one camera frame into zero or more barcode results. decodeFrame builds a luminance
 * source for the crop rectangle, binarises it, runs the multi-code reader with the hints, and maps
 * raw results back to frame coordinates. The chosen formats come from setFormats or the default
 * list and go into the hints map, which is built on first use and then reused.
 */
package com.zaldator.m18mobile;

import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import from.me.dm7.barcodescanner.zxing.bean.ScanResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QrCodeMultipleReader implements BarcodeDecoder {

    /**
     * Shared default list; getFormats copies it, so changes to one instance's formats never alter
     * it.
     */
    public static final List<BarcodeFormat> DEFAULT_FORMATS = new ArrayList<>();

    static {
        DEFAULT_FORMATS.add(BarcodeFormat.AZTEC);
        DEFAULT_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        DEFAULT_FORMATS.add(BarcodeFormat.MAXICODE);
        DEFAULT_FORMATS.add(BarcodeFormat.PDF_417);
        DEFAULT_FORMATS.add(BarcodeFormat.QR_CODE);
        DEFAULT_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        DEFAULT_FORMATS.add(BarcodeFormat.RSS_14);
    }

    public List<BarcodeFormat> formats;
    public QRCodeMultiReader reader;
    public Map<DecodeHintType, Object> hints;

    public QrCodeMultipleReader() {
        initReader();
    }

    @Override
    public ScanResult[] decodeFrame(byte[] data, int width, int height, Rect rect) {
        // Stays null when no source can be built or decoding fails, so callers must handle a null
        // array.
        ScanResult[] result = null;
        try {
            FrameLuminanceSource source = ScanDecodeUtils.buildLuminanceSource(data, width, height, rect);
            if (source != null) {
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    com.google.zxing.Result[] rawResult = reader.decodeMultiple(binaryBitmap, getHints());
                    BitMatrix matrix = binaryBitmap.getBlackMatrix();
                    // rect.left and rect.top are passed so that positions found inside the crop
                    // are shifted into full-frame coordinates.
                    result = ScanDecodeUtils.toScanResults(rawResult, matrix, width, height, rect.left, rect.top);
                } catch (ReaderException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            Log.e("QrCodeMultipleReader", e.toString(), e);
        }
        return result;
    }

    @Override
    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public List<BarcodeFormat> getFormats() {
        if (formats == null) {
            formats = new ArrayList<>(DEFAULT_FORMATS);
        }
        return formats;
    }

    /**
     * The map keeps the formats list in place at its first call, so setFormats must run before the
     * first decode to take effect. The charset hint is fixed to UTF-8.
     */
    public final Map<DecodeHintType, Object> getHints() {
        if (hints == null) {
            hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        }
        return hints;
    }

    public final void initReader() {
        reader = new QRCodeMultiReader();
    }
}
