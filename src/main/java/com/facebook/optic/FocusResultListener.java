/*
 * Receives auto-focus state changes, with the tap point when one is known.
 */
package com.facebook.optic;

import android.graphics.Point;

public interface FocusResultListener
{
    void onFocusResult(final AutoFocusState autoFocusState, final Point point);
}
