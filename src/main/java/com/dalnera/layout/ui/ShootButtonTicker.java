package com.dalnera.layout.ui;

import android.os.SystemClock;

/**
 * Advances the progress angle of a CameraShootButton on each animation frame.
 * Note that it's a {@link Runnable} so it can be posted in a view's message queue.
 */
final class ShootButtonTicker implements Runnable {
    final CameraShootButton button;

    ShootButtonTicker(CameraShootButton button) {
        this.button = button;
    }

    @Override public final void run() {
        float percentElapsed = (float) (SystemClock.elapsedRealtime() - button.countdownStart) / button.countdownDuration;
        if (percentElapsed <= 1) {
            button.rotationAngle = ((360 * percentElapsed) + 270) % 360;
            button.invalidate();

            // Schedule the next frame.
            button.postOnAnimationDelayed(button.tickRunnable, 17);
        } else {
            button.rotationAngle = 270;
            button.invalidate();
        }
    }
}
