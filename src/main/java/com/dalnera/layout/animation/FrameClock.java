/*
 * Drives per-frame callbacks from the Choreographer. While running, each doFrame passes the uptime
 * milliseconds since the previous frame to every registered FrameListener and then reposts itself
 * for the next frame. Calling stop clears the running flag and removes the pending callback, so no
 * further frames are delivered.
 */
package com.dalnera.layout.animation;

import android.os.SystemClock;
import android.view.Choreographer;

import java.util.concurrent.CopyOnWriteArraySet;

public final class FrameClock implements Choreographer.FrameCallback {
    long lastFrameTime;
    /**
     * A copy-on-write set lets listeners be added or removed while doFrame iterates, and it
     * ignores duplicates.
     */
    final CopyOnWriteArraySet<FrameListener> listeners = new CopyOnWriteArraySet<>();
    boolean running;
    long startTime;

    public final FrameClock stop() {
        this.startTime = Long.MAX_VALUE;
        this.running = false;
        Choreographer.getInstance().removeFrameCallback(this);
        return this;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        if (this.running) {
            long time = SystemClock.uptimeMillis();
            for (FrameListener listener : this.listeners) {
                // For example, lastFrameTime 1000 and time 1016 give each listener 16.
                listener.onFrame(time - this.lastFrameTime);
            }
            // This is updated only after the loop, so every listener in one frame sees the same
            // delta.
            this.lastFrameTime = time;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }
}
