package com.dalnera.layout.editor;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Something that can be picked up, carried over the others and dropped onto one to swap with it.
 */
public interface DragSwappable {

    void onDragHoverEnter();

    void onDragHoverExit();

    RectF getBoundsInWindow();

    /** Draws what is carried under the finger. */
    void drawSnapshot(Canvas canvas);

    void onDragBegin();

    void onDragEnd();

    void onDragCancel();

    Object getDragOwner();
}
