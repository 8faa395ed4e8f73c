/*
 * One-shot global-layout listener that fills a layout view with the images of a reference view
 * once it has been laid out. It reports onViewAttached, removes itself, and scales borders by the
 * width ratio when output is rendered with the grid shown. For each of the first rectCount
 * children, it copies the reference cell's render state and source directly. When animating and
 * the reference bitmap is smaller than the visible rect, it instead loads a larger bitmap and
 * RenderStateUpdater applies it. All cell tasks are joined, then ShowViewCallback shows the view.
 */
package com.dalnera.layout.layout;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.ViewTreeObserver;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;

final class LayoutPassListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutView layoutView;
    final LayoutViewListener callback;
    final LayoutView referenceView;
    final boolean animate;

    LayoutPassListener(LayoutView layoutView, LayoutViewListener callback, LayoutView referenceView, boolean animate) {
        this.layoutView = layoutView;
        this.callback = callback;
        this.referenceView = referenceView;
        this.animate = animate;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.callback != null) {
            this.callback.onViewAttached(this.layoutView);
        }
        // Removed at once so later layout passes don't repeat the copy.
        this.layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.layoutView.renderingOutput && this.layoutView.gridShown) {
            // For example, a 1080-wide view with a 360-wide reference gives a scale of 3.0.
            LayoutView.setBorderScale(this.layoutView, ((float)this.layoutView.getWidth()) / ((float)this.referenceView.getWidth()));
        }
        List renderTasks = new ArrayList();
        for (int i = 0; i < this.layoutView.rectCount; i++) {
            LayoutItemView referenceItem = (LayoutItemView)this.referenceView.getChildAt(i);
            LayoutItemView targetItem = (LayoutItemView)this.layoutView.getChildAt(i);
            Bitmap bitmap = referenceItem.getImageBitmap();
            RectF visibleBounds = referenceItem.getRenderState().visibleRect;
            // A missing bitmap counts as 0x0, so when animating, any positive visible size
            // triggers a load.
            int sourceWidth = bitmap != null ? bitmap.getWidth() : 0;
            int sourceHeight = bitmap != null ? bitmap.getHeight() : 0;
            int targetWidth = Math.round(visibleBounds.width());
            int targetHeight = Math.round(visibleBounds.height());
            // The reference bitmap is smaller than the target cell, so a larger one is loaded.
            if (this.animate && (targetWidth > sourceWidth || targetHeight > sourceHeight)) {
                renderTasks.add(this.layoutView.photoLoader.loadScaled(referenceItem.source, targetWidth, targetHeight, true).continueWithTask(new RenderStateUpdater(this, referenceItem, targetItem)));
            } else {
                targetItem.setRenderState(referenceItem.getRenderState());
                targetItem.source = referenceItem.source;
                // A completed task keeps every cell in the joined list.
                renderTasks.add(Task.forResult(null));
            }
        }
        // continueWith runs ShowViewCallback once all tasks finish, even if a load failed.
        Task.whenAll(renderTasks).continueWith(new ShowViewCallback(this));
    }
}
