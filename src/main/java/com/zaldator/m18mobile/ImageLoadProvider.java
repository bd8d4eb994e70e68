/*
 * Builds an image load provider out of a bitmap provider and a stream provider. The constructor
 * makes one ImageDecoder from both providers' source decoders and the pool argument. That decoder
 * is the source decoder and, wrapped in FileStreamDecoder and then FileDecoder, also the file
 * loader, so files and models decode alike. The encoder joins both providers' encoders in an
 * ImageDataEncoder; the source encoder comes from the bitmap provider alone. The getters return
 * these values fixed at construction.
 */
package com.zaldator.m18mobile;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

public class ImageLoadProvider implements FileLoadProviderContract<ImageModel, ImageDrawable> {

  public final nm3<File, ImageDrawable> fileLoader;
  public final nm3<ImageModel, ImageDrawable> sourceDecoder;
  public final DrawableEncoder<ImageDrawable> encoder;
  public final vj0<ImageModel> sourceEncoder;

  public ImageLoadProvider(FileLoadProviderContract<ImageModel, Bitmap> bitmapLoadProvider,
      FileLoadProviderContract<InputStream, StreamDrawable> streamLoadProvider,
      qg bitmapPool) {
    ImageDecoder imageDecoder =
        new ImageDecoder(bitmapLoadProvider.getSourceDecoder(), streamLoadProvider.getSourceDecoder(), bitmapPool);
    fileLoader = new FileDecoder<>(new FileStreamDecoder(imageDecoder));
    sourceDecoder = imageDecoder;
    encoder = new ImageDataEncoder(bitmapLoadProvider.getEncoder(), streamLoadProvider.getEncoder());
    sourceEncoder = bitmapLoadProvider.getSourceEncoder();
  }

  @Override
  public vj0<ImageModel> getSourceEncoder() {
    return sourceEncoder;
  }

  @Override
  public DrawableEncoder<ImageDrawable> getEncoder() {
    return encoder;
  }

  @Override
  public nm3<ImageModel, ImageDrawable> getSourceDecoder() {
    return sourceDecoder;
  }

  @Override
  public nm3<File, ImageDrawable> getFileLoader() {
    return fileLoader;
  }
}
