package com.facebook.optic;

import android.graphics.Point;

public interface FocusResultListener
{
    void onFocusResult(final AutoFocusState p0, final Point p1);
}
