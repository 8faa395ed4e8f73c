package com.dalnera.layout.layout;

import bolts.Continuation;
import bolts.Task;

import java.util.List;

final class LayoutStartCallback implements Continuation {
    final LayoutView layoutView;
    final List pendingItems;

    LayoutStartCallback(LayoutView layoutView, List list) {
        this.layoutView = layoutView;
        this.pendingItems = list;
    }

    @Override
    public final Object then(Task tVar) {
        LayoutView.markEdgeGlowReady(this.layoutView);
        this.layoutView.requestLayout();
        this.layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new PendingLayoutListener(this));
        return null;
    }
}
