/*
 * Stand-in for Rebound's SpringSystem (Facebook's spring physics, not served): a spring system
 * stepped from the main looper's frames (Choreographer), so springs move asynchronously.
 */
package com.facebook.rebound;

import android.os.SystemClock;
import android.view.Choreographer;

public final class SpringSystem extends BaseSpringSystem {
  private SpringSystem() {
    super(new FrameLooper());
  }

  public static SpringSystem create() {
    return new SpringSystem();
  }

  private static final class FrameLooper extends SpringLooper implements Choreographer.FrameCallback {
    private long lastTime;

    @Override
    public void start() {
      if (!running) {
        running = true;
        lastTime = SystemClock.uptimeMillis();
        Choreographer.getInstance().postFrameCallback(this);
      }
    }

    @Override
    public void stop() {
      running = false;
      Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
      if (running) {
        long now = SystemClock.uptimeMillis();
        system.loop(now - lastTime);
        lastTime = now;
        if (running) {
          Choreographer.getInstance().postFrameCallback(this);
        }
      }
    }
  }
}
