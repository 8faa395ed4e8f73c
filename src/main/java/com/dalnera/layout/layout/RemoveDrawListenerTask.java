/*
 * Runnable that detaches one given draw listener from the layout view's tree observer.
 */
package com.dalnera.layout.layout;

import android.view.ViewTreeObserver;

final class RemoveDrawListenerTask implements Runnable {
    final DeferredDrawListener owner;
    final ViewTreeObserver.OnDrawListener listener;

    RemoveDrawListenerTask(DeferredDrawListener owner, ViewTreeObserver.OnDrawListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The view is reached through three nested owner fields, so each link must be non-null
        // when run executes.
        this.owner.owner.owner.layoutView.getViewTreeObserver().removeOnDrawListener(this.listener);
    }
}
