/*
 * Global-layout callback that shows the owner's queued photos once the layout view has been laid
 * out.
 */
package com.dalnera.layout.layout;

import android.view.ViewTreeObserver;

final class PendingLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutStartCallback owner;

    PendingLayoutListener(LayoutStartCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering first makes this run once per registration, not on every later layout
        // pass.
        this.owner.layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.owner.pendingItems.size() > 0) {
            LayoutView.showLoadedPhotos(this.owner.layoutView, this.owner.pendingItems);
        }
    }
}
