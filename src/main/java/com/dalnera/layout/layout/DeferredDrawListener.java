package com.dalnera.layout.layout;

import android.view.ViewTreeObserver;

final class DeferredDrawListener implements ViewTreeObserver.OnDrawListener {
    final ShowViewCallback owner;

    DeferredDrawListener(ShowViewCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onDraw() {
        if (this.owner.owner.callback != null) {
            this.owner.owner.callback.onViewDetached(this.owner.owner.layoutView);
        }
        // A draw listener cannot be removed from inside onDraw, so it is removed on the next loop pass.
        this.owner.owner.layoutView.post(new RemoveDrawListenerTask(this, this));
    }
}
