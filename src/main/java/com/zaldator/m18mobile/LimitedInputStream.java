/*
 * Keeps a byte budget in limit: mark sets it, each read or skip subtracts what it consumed, and
 * reset clears it. Every read path calls clampToLimit before delegating and consumeLimit after.
 */
package com.zaldator.m18mobile;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps an input stream and, after {@link #mark(int)}, stops reads and skips
 * once the mark's read limit is used up, until {@link #reset()}.
 */
public class LimitedInputStream extends FilterInputStream {

  // Integer.MIN_VALUE means no mark is active, so reads are not limited.
  public int limit = Integer.MIN_VALUE;

  public LimitedInputStream(InputStream in) {
    super(in);
  }

  @Override public int available() throws IOException {
    return limit == Integer.MIN_VALUE
        ? super.available()
        : Math.min(limit, super.available());
  }

  /**
   * Returns -1 once the budget is exhausted, and otherwise the request capped at the remaining
   * limit. For example, with limit 5 a request of 8 becomes 5 and a request of 3 stays 3.
   */
  public final long clampToLimit(long realSize) {
    if (limit == 0) {
      return -1;
    }
    return (limit == Integer.MIN_VALUE || realSize <= limit) ? realSize : limit;
  }

  public final void consumeLimit(long amount) {
    // A result of -1 means end of stream, so no bytes were consumed.
    if (limit == Integer.MIN_VALUE || amount == -1) {
      return;
    }
    this.limit -= amount;
  }

  @Override
  public void mark(int readlimit) {
    super.mark(readlimit);
    this.limit = readlimit;
  }

  @Override
  public int read() throws IOException {
    if (clampToLimit(1L) == -1L) {
      return -1;
    }
    long n = super.read();
    consumeLimit(1);
    return (int) n;
  }

  @Override
  public void reset() throws IOException {
    super.reset();
    this.limit = Integer.MIN_VALUE;
  }

  @Override
  public long skip(long byteCount) throws IOException {
    byteCount = clampToLimit(byteCount);
    if (byteCount == -1L) {
      return -1;
    }
    long n = super.skip(byteCount);
    consumeLimit(n);
    return n;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // The cast keeps the value intact, since the clamped value is never above the int len passed
    // in.
    len = (int) clampToLimit(len);
    if (len == -1) {
      return -1;
    }
    len = super.read(b, off, len);
    consumeLimit(len);
    return len;
  }
}
