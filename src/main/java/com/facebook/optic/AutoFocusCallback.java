package com.facebook.optic;

import android.graphics.Point;
import android.hardware.Camera;

import com.facebook.optic.util.ThreadUtil;

/** Reports a tap-to-focus result and, a while later, puts the focus mode back as it was before the tap. */
final class AutoFocusCallback implements Camera.AutoFocusCallback
{
    private static final long FOCUS_RESET_DELAY_MS = 3000;
    final CameraController controller;
    final int x;
    final int y;
    final CameraParameters parameters;

    AutoFocusCallback(final CameraController controller, final int x, final int y, final CameraParameters parameters) {
        this.controller = controller;
        this.x = x;
        this.y = y;
        this.parameters = parameters;
    }

    @Override
    public final void onAutoFocus(final boolean success, final Camera camera) {
        this.controller.autoFocusing = false;
        if (this.controller.focusResultListener != null) {
            this.controller.focusResultListener.onFocusResult(success ? AutoFocusState.SUCCESS : AutoFocusState.FAILED, new Point(this.x, this.y));
        }
        this.controller.focusResetTask = new Runnable() {
            @Override
            public void run() {
                if (AutoFocusCallback.this.controller.camera == AutoFocusCallback.this.parameters.cameraRef.get() && AutoFocusCallback.this.controller.previousFocusMode != null) {
                    AutoFocusCallback.this.parameters.setFocusMode(AutoFocusCallback.this.controller.previousFocusMode);
                }
            }
        };
        ThreadUtil.postDelayed(this.controller.focusResetTask, FOCUS_RESET_DELAY_MS);
    }
}
