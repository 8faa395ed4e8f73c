/*
 * Continuation for one cell's scaled bitmap load. On success, it gives the target cell a render
 * state that keeps the source cell's visible, display and mapped rects and inverse matrix. The
 * state swaps in the loaded bitmap, with bounds set to that bitmap's pixel size. It then sets the
 * loaded media item as the target's source.
 */
package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import android.graphics.Rect;

import bolts.Continuation;
import bolts.Task;

import com.dalnera.common.ui.widget.gesture.RenderState;
import com.dalnera.layout.gallery.MediaItem;

final class RenderStateUpdater implements Continuation {
    final LayoutPassListener owner;
    final LayoutItemView sourceView;
    final LayoutItemView targetView;

    RenderStateUpdater(LayoutPassListener owner, LayoutItemView sourceView, LayoutItemView targetView) {
        this.owner = owner;
        this.sourceView = sourceView;
        this.targetView = targetView;
    }

    @Override
    public final Object then(Task task) {
        if (task.isSuccessful()) {
            androidx.core.util.Pair result = (androidx.core.util.Pair)task.getResult();
            MediaItem item = (MediaItem)result.first;
            Bitmap bitmap = (Bitmap)result.second;
            RenderState state = this.sourceView.getRenderState();
            Rect bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RenderState newState = new RenderState(state.visibleRect, state.displayRect, bitmapBounds, bitmap, state.mappedRect, state.inverseMatrix);
            this.targetView.setRenderState(newState);
            this.targetView.source = item;
            return null;
        }
        // A failed or cancelled load is handed back, so continueWithTask yields the same outcome
        // and the target keeps its current state.
        return task;
    }
}
