/*
 * Combines one FileLoadProviderContract over InputStream and one over ParcelFileDescriptor into a
 * single provider over StreamOrFdSource that yields Bitmap. The constructor reads the encoders and
 * decoders from both providers once and stores them in fields, and the four getters return those
 * same objects.
 */
package com.zaldator.m18mobile;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.InputStream;

public class ImageBitmapProvider implements FileLoadProviderContract<StreamOrFdSource, Bitmap> {
  public final ResultEncoder<Bitmap> bitmapEncoder;
  public final StreamOrFdSourceEncoder streamAndFdDecoder;
  public final ResourceDecoder<File, Bitmap> fileDecoder;
  public final StreamOrFdBitmapDecoder modelDecoder;

  public ImageBitmapProvider(FileLoadProviderContract<InputStream, Bitmap> genericProvider,
      FileLoadProviderContract<ParcelFileDescriptor, Bitmap> videoProvider) {

    bitmapEncoder = genericProvider.getResultEncoder();
    // Wraps the source encoders of both providers; getSourceEncoder returns this wrapper.
    streamAndFdDecoder = new StreamOrFdSourceEncoder(genericProvider.getSourceEncoder(), videoProvider.getSourceEncoder());
    fileDecoder = genericProvider.getCacheDecoder();
    // Pairs the stream decoder with the file-descriptor decoder, while the cache decoder and the
    // result encoder come from the generic provider alone.
    modelDecoder = new StreamOrFdBitmapDecoder(genericProvider.getSourceDecoder(), videoProvider.getSourceDecoder());
  }

  @Override public ResourceEncoder<StreamOrFdSource> getSourceEncoder() {
    return streamAndFdDecoder;
  }

  @Override public ResourceDecoder<File, Bitmap> getCacheDecoder() {
    return fileDecoder;
  }

  @Override public ResourceDecoder<StreamOrFdSource, Bitmap> getSourceDecoder() {
    return modelDecoder;
  }

  @Override public ResultEncoder<Bitmap> getResultEncoder() {
    return bitmapEncoder;
  }
}
