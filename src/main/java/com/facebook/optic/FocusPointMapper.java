/*
 * Wraps another focus result listener and runs each reported focus point through the preview's
 * view-coordinate mapping before forwarding it with the same state.
 */
package com.facebook.optic;

import android.graphics.Point;

final class FocusPointMapper implements FocusResultListener
{
    final CameraPreviewView preview;
    final FocusResultListener listener;
    /**
     * A reused x, y buffer for the mapping, so no array is allocated per callback.
     */
    float[] scratchPoint;

    FocusPointMapper(final CameraPreviewView preview, final FocusResultListener listener) {
        this.preview = preview;
        this.listener = listener;
        this.scratchPoint = new float[2];
    }

    @Override
    public final void onFocusResult(final AutoFocusState autoFocusState, final Point point) {
        // With no wrapped listener, results are silently dropped.
        if (this.listener != null) {
            if (point != null) {
                this.scratchPoint[0] = point.x;
                this.scratchPoint[1] = point.y;
                CameraPreviewView.mapToViewCoordinates(this.preview, this.scratchPoint);
                // The int casts truncate toward zero, so a mapped 12.9 becomes 12.
                this.listener.onFocusResult(autoFocusState, new Point((int)this.scratchPoint[0], (int)this.scratchPoint[1]));
                return;
            }
            // A null point is forwarded as null without mapping.
            this.listener.onFocusResult(autoFocusState, null);
        }
    }
}
