/*
 * Supplies the coders for loading a File from an InputStream source. The stream encoder writes the
 * source, the file decoder reads cached files back, and the result encoder comes from a factory.
 * Decoding a File straight from the stream is not supported: the shared source decoder throws an
 * Error whenever it is called.
 */
package com.zaldator.m18mobile;

import java.io.File;
import java.io.InputStream;

public class FileLoadProvider implements FileLoadProviderContract<InputStream, File> {
    /**
     * Shared by every instance, since it holds no state.
     */
    public static final UnsupportedStreamDecoder streamDecoder = new UnsupportedStreamDecoder();

    public final ResourceDecoder<File, File> cacheDecoder = new FileDecoder();
    public final ResourceEncoder<InputStream> streamEncoder = new InputStreamEncoder();

    @Override
    public ResourceEncoder<InputStream> getSourceEncoder() {
        return streamEncoder;
    }

    @Override
    public Encoder<File> getEncoder() {
        // Fetched from the factory on each call rather than held in a field like the other coders.
        return ResourceEncoderFactory.get();
    }

    @Override
    public ResourceDecoder<InputStream, File> getSourceDecoder() {
        return streamDecoder;
    }

    @Override
    public ResourceDecoder<File, File> getCacheDecoder() {
        return cacheDecoder;
    }

    public static class UnsupportedStreamDecoder implements ResourceDecoder<InputStream, File> {

        public UnsupportedStreamDecoder() {}

        @Override
        public DecodedResource<File> decode(InputStream inputStream, int id, int offset) {
            // An Error rather than an Exception, so handlers that catch only Exception do not
            // catch it.
            throw new Error(
                    "You cannot decode a File from an InputStream by default,"
                            + " try either #diskCacheStratey(DiskCacheStrategy.SOURCE)"
                            + " to avoid this call or #decoder(ResourceDecoder) to"
                            + " replace this Decoder");
        }

        @Override
        public String getId() {
            return "";
        }
    }
}
