/*
 * Last step after every cell task has finished. It clears the layout view's modifications, makes
 * the view visible and redraws it. It then adds a DeferredDrawListener, which reports
 * onViewDetached on the next draw.
 */
package com.dalnera.layout.layout;

import android.view.View;

import bolts.Continuation;
import bolts.Task;

final class ShowViewCallback implements Continuation {
    final LayoutPassListener owner;

    ShowViewCallback(LayoutPassListener owner) {
        this.owner = owner;
    }

    @Override
    public final Object then(Task task) {
        this.owner.layoutView.clearModifications();
        this.owner.layoutView.setVisibility(View.VISIBLE);
        this.owner.layoutView.invalidate();
        this.owner.layoutView.getViewTreeObserver().addOnDrawListener(new DeferredDrawListener(this));
        return null;
    }
}
