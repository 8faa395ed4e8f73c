package com.dalnera.common.bytepool;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class BufferPool  {
  private int bufferSize;
  ConcurrentLinkedQueue<PooledBuffer> freeBuffers;

  public final PooledBuffer acquire() {
    PooledBuffer ret = freeBuffers.poll();
    return ret == null ? new PooledBuffer(this, bufferSize) : ret;
  }
}
