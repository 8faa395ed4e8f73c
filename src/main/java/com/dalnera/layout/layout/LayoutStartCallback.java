/*
 * Continuation that marks the layout view's edge glow ready, requests a layout, and registers a
 * PendingLayoutListener for that pass. The listener is added right after requestLayout, so it is
 * in place for the pass that call triggers.
 */
package com.dalnera.layout.layout;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

final class LayoutStartCallback implements Continuation {
    final LayoutView layoutView;
    final List pendingItems;

    LayoutStartCallback(LayoutView layoutView, List pendingItems) {
        this.layoutView = layoutView;
        this.pendingItems = pendingItems;
    }

    @Override
    public final Object then(Task task) {
        LayoutView.markEdgeGlowReady(this.layoutView);
        this.layoutView.requestLayout();
        this.layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new PendingLayoutListener(this));
        return null;
    }
}
