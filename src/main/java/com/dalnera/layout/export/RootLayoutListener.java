package com.dalnera.layout.export;

import android.view.ViewTreeObserver;

/**
 * Once the screen has its size, puts every panel where the current mode wants it.
 */
final class RootLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutTransitionController controller;

    RootLayoutListener(LayoutTransitionController controller) {
        this.controller = controller;
    }

    @Override
    public final void onGlobalLayout() {
        controller.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        controller.applyProgress(1f);
    }
}
