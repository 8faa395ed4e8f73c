package com.dalnera.common.bytepool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class BufferPoolTest {
  @Test
  public void acquiredBufferGrowsOnAppendAndIsReusedAfterRelease() {
    BufferPool pool = new BufferPool(4);
    PooledBuffer buffer = pool.acquire();
    buffer.append(new byte[] {1, 2, 3}, 3);
    System.arraycopy(new byte[] {4, 5, 6}, 0, buffer.scratch, 0, 3);
    buffer.writeScratch(3);
    assertEquals(6, buffer.length);
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, Arrays.copyOf(buffer.data, 6));

    buffer.release();
    PooledBuffer again = pool.acquire();
    assertSame(buffer, again);
    assertEquals(0, again.length);
  }

  @Test(expected = IndexOutOfBoundsException.class)
  public void negativeScratchLengthIsRefused() {
    new BufferPool(4).acquire().writeScratch(-1);
  }
}
