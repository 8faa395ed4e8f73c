package com.dalnera.layout.layout;

import b.i;
import b.t;

import java.util.List;

final class LayoutStartCallback implements i {
    final LayoutView layoutView;
    final List pendingItems;

    LayoutStartCallback(LayoutView layoutView, List list) {
        this.layoutView = layoutView;
        this.pendingItems = list;
    }

    @Override
    public final Object a(t tVar) {
        LayoutView.markEdgeGlowReady(this.layoutView);
        this.layoutView.requestLayout();
        this.layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new PendingLayoutListener(this));
        return null;
    }
}
