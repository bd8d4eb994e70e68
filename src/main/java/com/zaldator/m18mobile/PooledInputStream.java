/*
 * Wraps another InputStream and recycles wrapper objects through one static queue. obtain polls a
 * pooled wrapper, or makes a new one if the queue is empty, and points it at the given stream.
 * release clears the wrapped stream and the saved exception and offers the wrapper back. Reads and
 * skip catch IOException from the wrapped stream and store it rather than throwing. So after
 * reading, callers must check getException to tell a failure from a normal result. The other
 * stream methods delegate directly.
 */
package com.zaldator.m18mobile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class PooledInputStream extends InputStream {
    public static final Queue<PooledInputStream> POOL = Queues.newQueue(0);
    public InputStream wrapped;
    public IOException exception;

    public static PooledInputStream obtain(InputStream parent) {
        PooledInputStream result;
        synchronized (POOL) {
            // Only queue access is locked; the wrapper itself is unguarded, so each instance
            // should have a single user between obtain and release.
            result = POOL.poll();
        }
        if (result == null) {
            result = new PooledInputStream();
          }

        result.setStream(parent);
        return result;
    }

    @Override
    public int available() throws IOException {
        return wrapped.available();
    }

    public IOException getException() {
        return exception;
    }

    @Override
    public void close() throws IOException {
        // Closing does not return the wrapper to the pool; release is separate. After release,
        // wrapped is null, so any stream call throws NullPointerException until setStream runs
        // again.
        wrapped.close();
    }

    @Override
    public void mark(int readLimit) {
        wrapped.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return wrapped.markSupported();
    }

    @Override
    public synchronized void reset() throws IOException {
        wrapped.reset();
    }

    public void release() {
        exception = null;
        wrapped = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    public void setStream(InputStream wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long result = 0;
        try {
            result = wrapped.skip(byteCount);
          } catch (IOException e) {
            // A failed skip reports 0 bytes skipped.
            exception = e;
          }
        return result;
    }

    @Override
    public int read() throws IOException {
        int result = -1;
        try {
            result = wrapped.read();
          } catch (IOException e) {
            // After a failure, -1 looks the same as end of stream; only the stored exception tells
            // them apart.
            exception = e;
          }
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int result = -1;
        try {
            result = wrapped.read(buffer);
          } catch (IOException e) {
            exception = e;
          }
        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int result = -1;
        try {
            result = wrapped.read(buffer, offset, length);
          } catch (IOException e) {
            exception = e;
          }
        return result;
    }
}
