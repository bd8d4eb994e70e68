/*
 * Specialises the base request builder to decode Bitmaps from an ImageVideoSource. The constructor
 * copies state from another builder and takes that builder's loader's bitmap and array pools. It
 * then builds a stream decoder and a file-descriptor decoder that share those pools. Most
 * overrides only call super and return this, so chained calls keep the ImageRequestBuilder type.
 * centerCrop and fitCenter apply the loader's own transforms through applyOptions, and the
 * applyCenterCrop and applyFitCenter overrides route to them.
 */
package com.zaldator.m18mobile;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.InputStream;

public class ImageRequestBuilder<ModelType, TranscodeType>
        extends BaseRequestBuilder<ModelType, ImageVideoSource, Bitmap, TranscodeType> {
    public final BitmapPool bitmapPool;

    public ArrayPool arrayPool;

    public DataDecoder<ParcelFileDescriptor, Bitmap> fileDescriptorBitmapDecoder;

    public DataDecoder<InputStream, Bitmap> streamBitmapDecoder;

    public TransitionOptions transitionOptions = TransitionOptions.DEFAULT;

    public ImageRequestBuilder(
            LoadProvider<ModelType, ImageVideoSource, Bitmap, TranscodeType> loadProvider,
            Class<TranscodeType> transcodeClass,
            BaseRequestBuilder<ModelType, ?, ?, ?> other) {
        super(loadProvider, transcodeClass, other);

        // The pools must be read from other before either decoder is built, because both decoders
        // are constructed with them.
        bitmapPool = other.imageLoader.getBitmapPool();
        arrayPool = other.imageLoader.getArrayPool();
        streamBitmapDecoder = new StreamBitmapDecoder(bitmapPool, arrayPool);
        fileDescriptorBitmapDecoder = new FileDescriptorBitmapDecoder(bitmapPool, arrayPool);
    }

    /**
     * Passes the varargs to super.transform and returns this so the call can be chained.
     */
    public ImageRequestBuilder<ModelType, TranscodeType> applyOptions(BitmapTransform... options) {
        super.transform(options);
        return this;
    }

    @Override
    public ImageTarget<TranscodeType> into(ImageView view) {
        // Unlike the listener overload below, this returns the target produced by super rather
        // than the builder, which ends the chain.
        return super.into(view);
    }

    @Override
    public ImageRequestBuilder<ModelType, TranscodeType> into(TargetListener<TranscodeType> target) {
        super.into(target);
        return this;
    }

    public ImageRequestBuilder<ModelType, TranscodeType> centerCrop() {
        // Fetches the loader's center-crop transform on each call and applies it like any other
        // option.
        return applyOptions(imageLoader.getCenterCrop());
    }

    public ImageRequestBuilder<ModelType, TranscodeType> fitCenter() {
        return applyOptions(imageLoader.getFitCenter());
    }

    @Override
    public ImageRequestBuilder<ModelType, TranscodeType> clone() {
        // The unchecked cast holds only while super.clone returns an object of this runtime class.
        return (ImageRequestBuilder<ModelType, TranscodeType>) super.clone();
    }

    @Override
    public void applyCenterCrop() {
        // Both hook overrides delegate to the public chaining methods, so a hook call and a direct
        // call apply the same transform.
        centerCrop();
    }

    @Override
    public void applyFitCenter() {
        fitCenter();
    }

    @Override
    public ImageRequestBuilder<ModelType, TranscodeType> decoder(DataDecoder<ImageVideoSource, Bitmap> decoder) {
        super.decoder(decoder);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType, TranscodeType> encoder(CacheEncoder encoder) {
        super.encoder(encoder);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType, TranscodeType> override(int width, int height) {
        super.override(width, height);
        return this;
    }

    public ImageRequestBuilder<ModelType, TranscodeType> placeholder(int resourceId) {
        super.setPlaceholder(resourceId);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType, TranscodeType> signature(SignatureKey signature) {
        super.signature(signature);
        return this;
    }

    public ImageRequestBuilder<ModelType, TranscodeType> thumbnail(float sizeMultiplier) {
        super.setThumbnail(sizeMultiplier);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skip) {
        super.skipMemoryCache(skip);
        return this;
    }

    @Override
    public ImageRequestBuilder<ModelType, TranscodeType> transform(ImageTransformation<Bitmap>... transformation) {
        super.transform(transformation);
        return this;
    }
}
