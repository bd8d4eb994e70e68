/*
 * Bundles the codecs for loading bitmaps. Input streams are encoded as they are, streams and files
 * both decode to bitmaps through one shared stream decoder, and decoded bitmaps have their own
 * encoder.
 */
package com.zaldator.m18mobile;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

public class StreamBitmapProvider implements FileLoadProviderContract<InputStream, Bitmap> {

    public final InputStreamEncoder streamEncoder = new InputStreamEncoder();
    public final InputStreamBitmapDecoder streamDecoder;
    public final BitmapResultEncoder bitmapEncoder;
    public final FileDataDecoder<Bitmap> fileDecoder;

    public StreamBitmapProvider(BitmapReusePool bitmapPool, DecoderRegistry decoderRegistry) {
        // Must be built before fileDecoder, which wraps it, so file and stream decoding share the
        // same pool and registry.
        streamDecoder = new InputStreamBitmapDecoder(bitmapPool, decoderRegistry);
        bitmapEncoder = new BitmapResultEncoder();
        fileDecoder = new FileDataDecoder<Bitmap>(streamDecoder);
    }

    @Override
    public DataEncoder<InputStream> getStreamEncoder() {
        return streamEncoder;
    }

    @Override
    public ResultEncoder<Bitmap> getBitmapEncoder() {
        return bitmapEncoder;
    }

    @Override
    public DataDecoder<InputStream, Bitmap> getStreamDecoder() {
        return streamDecoder;
    }

    @Override
    public DataDecoder<File, Bitmap> getFileDecoder() {
        return fileDecoder;
    }
}
