package com.dalnera.layout.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Draws the snapshot of the swappable being dragged. Its bounds are set by hand, in the
 * coordinates of anchorView, the overlay that holds it.
 */
public final class DragPreview extends View {
    public WeakReference<DragSwappable> swappable = new WeakReference<>(null);
    public final View anchorView;

    DragPreview(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
    }

    public DragSwappable getDragSwappable() {
        return swappable.get();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DragSwappable dragged = getDragSwappable();
        if (dragged != null) {
            dragged.drawSnapshot(canvas);
        }
    }
}
