package com.zaldator.m18mobile;

import java.io.File;

/**
 * A load provider whose parts are all null; one shared instance serves every
 * type pair.
 *
 * @param <T> The type of the source data.
 * @param <Z> The type of the decoded resource.
 */
public class EmptyLoadProvider<T, Z> implements FileLoadProviderContract<T, Z> {
  public static final FileLoadProviderContract<?, ?> EMPTY = new EmptyLoadProvider<>();

  /**
   * The unchecked cast holds because no method uses T or Z at runtime, and every getter returns
   * null.
   */
  @SuppressWarnings("unchecked")
  public static <T, Z> FileLoadProviderContract<T, Z> empty() {
    return (FileLoadProviderContract<T, Z>) EMPTY;
  }

  @Override
  public ResourceEncoder<T> getSourceEncoder() {
    // Callers must handle null for every part.
    return null;
  }

  @Override
  public ResourceTranscoder<Z> getTranscoder() {
    return null;
  }

  @Override
  public ResourceDecoder<T, Z> getSourceDecoder() {
    return null;
  }

  @Override
  public ResourceDecoder<File, Z> getCacheDecoder() {
    return null;
  }
}
