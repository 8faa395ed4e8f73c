package com.dalnera.layout.layout;

import android.view.View;

import b.i;
import b.t;

final class ShowViewCallback implements i {
    final LayoutPassListener owner;

    ShowViewCallback(LayoutPassListener owner) {
        this.owner = owner;
    }

    @Override
    public final Object a(t tVar) {
        this.owner.layoutView.clearModifications();
        this.owner.layoutView.setVisibility(View.VISIBLE);
        this.owner.layoutView.invalidate();
        this.owner.layoutView.getViewTreeObserver().addOnDrawListener(new DeferredDrawListener(this));
        return null;
    }
}
