package com.dalnera.layout.editor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay that carries a snapshot of the dragged swappable under the finger. The drag itself
 * is run by its callers: LayoutView starts it, the dragged view moves and drops it. Positions are
 * kept relative to this overlay's place in the window.
 */
public final class DragSwapRenderer extends ViewGroup {
    public boolean dragActive;
    public final Point windowLocation = new Point();
    public final PointF dragStart = new PointF();
    public final PointF touchPoint = new PointF();
    public final DragPreview preview;
    public DragSwappable hoverTarget;
    public final LayoutEventBus eventBus;
    /** The swappables it can be dropped on, with their bounds in this overlay. */
    public final List<Pair<DragSwappable, RectF>> dropTargets = new ArrayList<>();

    public DragSwapRenderer(Context context) {
        super(context);
        eventBus = LayoutServices.getFromView(this).getEventBus();
        preview = new DragPreview(context, this);
        addView(preview);
    }

    public void setSwappables(List<DragSwappable> swappables) {
        dropTargets.clear();
        for (DragSwappable swappable : swappables) {
            RectF bounds = swappable.getBoundsInWindow();
            bounds.offset(-windowLocation.x, -windowLocation.y);
            dropTargets.add(new Pair<>(swappable, bounds));
        }
    }

    public static Point windowPositionOf(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0], location[1]);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The preview is placed by hand when a drag starts; a layout pass must not move it.
    }
}
