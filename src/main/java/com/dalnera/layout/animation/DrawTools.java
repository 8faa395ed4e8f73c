/*
 * Groups a Context with one Paint, an integer source Rect and a float destination RectF, each
 * created once per instance and exposed as mutable fields.
 */
package com.dalnera.layout.animation;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public final class DrawTools {
    private final Context context;
    public final Paint paint;
    public final Rect srcRect;
    public final RectF dstRect;

    public DrawTools(Context context) {
        this.context = context;
        this.paint = new Paint();
        this.srcRect = new Rect();
        this.dstRect = new RectF();
    }
}
