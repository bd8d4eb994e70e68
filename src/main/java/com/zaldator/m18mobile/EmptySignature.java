package com.zaldator.m18mobile;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/** A {@code SignatureKey} that adds no data to the digest. */
public final class EmptySignature implements SignatureKey {
  /**
   * Stateless, so this single shared instance serves every caller.
   */
  public static final EmptySignature EMPTY = new EmptySignature();

  public static EmptySignature getInstance() {
    return EMPTY;
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {

  }
}
