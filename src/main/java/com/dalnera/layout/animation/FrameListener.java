/*
 * Per-frame callback that receives the time elapsed since the previous frame.
 */
package com.dalnera.layout.animation;

public interface FrameListener {
    void onFrame(long deltaTime);
}
