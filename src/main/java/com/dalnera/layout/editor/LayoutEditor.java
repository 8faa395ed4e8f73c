package com.dalnera.layout.editor;

import android.view.View;
import android.view.ViewGroup;

/**
 * Puts the drag-swap overlay over the whole screen, hidden until a drag starts.
 */
public final class LayoutEditor {
    public final DragSwapRenderer renderer;

    public LayoutEditor(ViewGroup root) {
        renderer = new DragSwapRenderer(root.getContext());
        renderer.setVisibility(View.INVISIBLE);
        root.addView(renderer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
