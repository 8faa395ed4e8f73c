/*
 * Hands out reusable byte buffers: acquire takes a released buffer from the shared free queue, or
 * allocates a new one of the configured size.
 */
package com.dalnera.common.bytepool;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class BufferPool  {
  private int bufferSize;
  ConcurrentLinkedQueue<PooledBuffer> freeBuffers;

  public BufferPool(int bufferSize) {
    this.bufferSize = bufferSize;
    this.freeBuffers = new ConcurrentLinkedQueue<PooledBuffer>();
  }

  public final PooledBuffer acquire() {
    PooledBuffer ret = freeBuffers.poll();
    return ret == null ? new PooledBuffer(this, bufferSize) : ret;
  }
}
