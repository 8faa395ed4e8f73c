package com.dalnera.layout.editor;

import com.dalnera.layout.ui.TweenEndListener;

/**
 * Ends a drag that was dropped on no target, once the preview is back in place.
 */
public final class SwapAnimationListener implements TweenEndListener {
    final DragSwapRenderer renderer;

    public SwapAnimationListener(DragSwapRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onFinished() {
        DragSwappable proxy = renderer.preview.getDragSwappable();
        if (proxy != null) {
            proxy.onDragEnd();
            proxy.onDragCancel();
        }
        renderer.setVisibility(DragSwapRenderer.INVISIBLE);
    }
}
