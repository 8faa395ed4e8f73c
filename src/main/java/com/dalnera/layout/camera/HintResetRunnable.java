/*
 * Starts a hint fade: jumps the spring to 1 and sets 0 as its target, so onSpringUpdate lowers the
 * hint's alpha.
 */
package com.dalnera.layout.camera;

final class HintResetRunnable implements Runnable {
    final CameraPanel panel;

    HintResetRunnable(CameraPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        this.panel.hintAnimator.setCurrentValue(1.0d);
        this.panel.hintAnimator.setEndValue(0.0d);
    }
}
