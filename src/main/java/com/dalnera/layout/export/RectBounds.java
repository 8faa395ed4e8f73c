/*
 * Tests a RectF against an edge at 1.0 and a required size margin of 0.0625.
 */
package com.dalnera.layout.export;

import android.graphics.RectF;

public final class RectBounds {
    public static boolean fitsWidth(RectF rect, float minWidth) {
        // True only if right is below 1 and the width exceeds minWidth by at least 0.0625, e.g.
        // width 0.5 with minWidth 0.4 passes.
        return !(rect.right >= 1.0f) && (!(rect.width() <= 0.0625f) || !(minWidth > 0.0f)) && !(rect.width() - minWidth < 0.0625f);
    }

    public static boolean fitsHeight(RectF rect, float minHeight) {
        return !(rect.bottom >= 1.0f) && (!(rect.height() < 0.0625f) || !(minHeight > 0.0f)) && !(rect.height() - minHeight < 0.0625f);
    }
}
