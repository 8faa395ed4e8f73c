/*
 * Growable byte buffer owned by a BufferPool; callers fill scratch and commit it with
 * writeScratch, or append arrays directly, then release returns it to the pool's free queue.
 */
package com.dalnera.common.bytepool;

public final class PooledBuffer {
  private final BufferPool pool;

  public byte[] data;
  public int length;

  public final byte[] scratch;
  public boolean frozen;

  public PooledBuffer(BufferPool backingPool, int initialBufferSize) {
    pool = backingPool;
    this.data = new byte[initialBufferSize];
    this.scratch = new byte[4096];

    this.frozen = false;
  }

  public final void writeScratch(int length) {
    if (this.frozen) {
      throw new RuntimeException("The buffer is already frozen");
    }

    if (length < 0) {
      throw new IndexOutOfBoundsException("Negative length detected : " + length);
    }

    if (length != 0) {
      this.append(scratch, length);
    }
  }

  public final void append(byte[] newBytes, int length) {
    final int requiredLength = this.length + length;
    if (requiredLength > data.length) {
      // Capacity at least doubles: a 16-byte array holding 10 bytes, given 20 more, grows to
      // max(32, 30) = 32.
      byte[] expandedData = new byte[Math.max(data.length << 1, requiredLength)];
      System.arraycopy(data, 0, expandedData, 0, this.length);
      data = expandedData;
    }

    System.arraycopy(newBytes, 0, data, this.length, length);
    this.length = requiredLength;
  }

  /**
   * Only length and frozen are reset, so a reused buffer keeps its grown data array.
   */
  public final void release() {
    this.frozen = false;
    this.length = 0;
    this.pool.freeBuffers.add(this);
  }
}
