/*
 * Image cell of the layout editor that adds edge resizing and drag-to-swap to a gesture image
 * view. Each cell keeps its bounds and four neighbor lists. moveLeftEdge and moveTopEdge first
 * check room through canMoveLeftEdge/canMoveTopEdge, which recurse across same-side neighbors.
 * They then shift the facing edge of the opposite-side neighbors and recurse into the same-side
 * ones, using the moved and adjusted flags so each cell is touched once per move. Nothing here
 * resets those flags, so a later move does nothing until they are cleared to false. While a drag
 * is running, touch events drive the activity's DragSwapRenderer, which moves the preview, tracks
 * the hovered cell and posts ElementSwappedEvent on release.
 */
package com.dalnera.layout.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import androidx.core.util.Pair;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.squareup.otto.Subscribe;
import com.dalnera.common.ui.widget.gesture.GestureImageView;
import com.dalnera.layout.ElementMovedEvent;
import com.dalnera.layout.ElementSwappedEvent;
import com.dalnera.layout.FlagEvent;
import com.dalnera.layout.ImportFinishedEvent;
import com.dalnera.layout.ImportStartedEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.editor.DragSwapRenderer;
import com.dalnera.layout.editor.DragSwappable;
import com.dalnera.layout.editor.SwapAnimationListener;
import com.dalnera.layout.export.RectBounds;
import com.dalnera.layout.gallery.MediaItem;
import com.dalnera.layout.ui.ViewAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LayoutItemView extends GestureImageView implements DragSwappable {
    /**
     * Set once a neighbor's vertical move has shifted this cell's top edge, so a single move
     * shifts it at most once.
     */
    public boolean topAdjusted;
    public boolean leftAdjusted;
    MediaItem source;
    /**
     * Right and bottom are changed by this cell's own moves; left and top are changed by a
     * neighbor's move.
     */
    public final RectF bounds;
    /**
     * True from onDragBegin until the touch stream ends or onDragEnd runs; while true,
     * onTouchEvent feeds the swap renderer and taps are ignored.
     */
    private boolean dragging;
    /**
     * When this cell's right edge moves, right neighbors have their left edge shifted and left
     * neighbors are moved transitively; the vertical lists work the same way.
     */
    public final List<LayoutItemView> rightNeighbors;
    public final List<LayoutItemView> leftNeighbors;
    public final List<LayoutItemView> bottomNeighbors;
    public final List<LayoutItemView> topNeighbors;
    private final LayoutEventBus eventBus;
    private final LayoutActivity activity;
    /**
     * Set by an enabled FlagEvent and cleared whenever needsRedraw is raised.
     */
    public boolean dirty;
    boolean needsRedraw;
    /**
     * Recursion guard for canMoveLeftEdge; a re-entrant call checks only this cell's own width,
     * which stops cycles in the neighbor graph.
     */
    boolean measuringLeft;
    public boolean leftMoved;
    public boolean topMoved;
    boolean measuringTop;

    /**
     * All constructors end here; the byte and char overloads only chain to it. The cast fails
     * unless the services' context is a LayoutActivity.
     */
    private LayoutItemView(Context context, char ignored) {
        super(context);
        this.rightNeighbors = new ArrayList<LayoutItemView>();
        this.leftNeighbors = new ArrayList<LayoutItemView>();
        this.bottomNeighbors = new ArrayList<LayoutItemView>();
        this.topNeighbors = new ArrayList<LayoutItemView>();
        LayoutServices services = LayoutServices.getFromView(this);
        this.eventBus = services.getEventBus();
        this.activity = (LayoutActivity)services.context;
        this.bounds = new RectF();
    }

    LayoutItemView(Context context) {
        this(context, (byte)0);
    }

    private LayoutItemView(Context context, byte ignored) {
        this(context, '\0');
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so FlagEvent reaches the cell only during that time.
        this.eventBus.register(this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.eventBus.unregister(this);
    }

    // Checks that the right edge can shift by dx without any right neighbor getting narrower than 0.0625.
    private boolean canMoveLeftEdge(float dx) {
        if (this.measuringLeft) {
            return RectBounds.fitsWidth(this.bounds, dx);
        }
        this.measuringLeft = true;
        boolean hasRoom = true;
        // Every left neighbor must also be able to move, because a move drags them along.
        Iterator<LayoutItemView> iterator = this.leftNeighbors.iterator();
        do {
            if (!iterator.hasNext()) break;
            if (iterator.next().canMoveLeftEdge(dx)) continue;
            hasRoom = false;
            break;
        } while (true);
        if (hasRoom) {
            iterator = this.rightNeighbors.iterator();
            while (iterator.hasNext()) {
                LayoutItemView next = iterator.next();
                // A right neighbor blocks when its left is at or below 0, when its width is at
                // most 0.0625 and dx is negative, or when its width plus dx drops under 0.0625.
                // For example, width 0.1 with dx -0.05 gives 0.05, which blocks.
                if (next.bounds.left > 0.0f && (next.bounds.width() > 0.0625f || dx >= 0.0f) && (next.bounds.width() + dx >= 0.0625f)) continue;
                hasRoom = false;
                break;
            }
        }
        // The guard is cleared before the final check, so the next top-level call recurses again.
        this.measuringLeft = false;
        // The last condition is this cell's own room, checked by RectBounds.fitsWidth.
        return hasRoom ? RectBounds.fitsWidth(this.bounds, dx) : false;
    }

    final void moveLeftEdge(float dx, boolean transitive) {
        if (this.leftMoved) {
            return;
        }
        this.leftMoved = true;
        // Only the first call validates. Transitive calls skip the check because it already
        // recursed through the left neighbors. leftMoved is set even when the check rejects the
        // move.
        if (!transitive && !this.canMoveLeftEdge(dx)) {
            return;
        }
        Iterator<LayoutItemView> iterator = this.rightNeighbors.iterator();
        do {
            if (!iterator.hasNext()) break;
            LayoutItemView next = iterator.next();
            // A right neighbor reached from several cells in one move shifts only once.
            if (next.leftAdjusted) continue;
            next.leftAdjusted = true;
            next.bounds.left -= dx;
        } while (true);
        iterator = this.leftNeighbors.iterator();
        while (iterator.hasNext()) {
            iterator.next().moveLeftEdge(dx, true);
        }
        // With dx 0.1 and a shared edge at 0.5, this right edge and the neighbor's left edge both
        // end at 0.4, so this cell narrows and the neighbor widens by 0.1.
        this.bounds.right -= dx;
    }

    // Checks that the bottom edge can shift by dy without any bottom neighbor getting shorter than 0.0625.
    private boolean canMoveTopEdge(float dy) {
        // Same scheme as canMoveLeftEdge on the vertical axis, guarded by measuringTop.
        if (this.measuringTop) {
            return RectBounds.fitsHeight(this.bounds, dy);
        }
        this.measuringTop = true;
        boolean hasRoom = true;
        Iterator<LayoutItemView> iterator = this.topNeighbors.iterator();
        do {
            if (!iterator.hasNext()) break;
            if (iterator.next().canMoveTopEdge(dy)) continue;
            hasRoom = false;
            break;
        } while (true);
        if (hasRoom) {
            iterator = this.bottomNeighbors.iterator();
            while (iterator.hasNext()) {
                LayoutItemView next = iterator.next();
                // A bottom neighbor blocks when its top is at or below 0, when its height is under
                // 0.0625 and dy is negative, or when its height plus dy drops under 0.0625.
                if (next.bounds.top > 0.0f && (next.bounds.height() >= 0.0625f || dy >= 0.0f) && (next.bounds.height() + dy >= 0.0625f)) continue;
                hasRoom = false;
                break;
            }
        }
        this.measuringTop = false;
        return hasRoom ? RectBounds.fitsHeight(this.bounds, dy) : false;
    }

    final void moveTopEdge(float dy, boolean transitive) {
        if (this.topMoved) {
            return;
        }
        this.topMoved = true;
        // Only the first call validates; topMoved stays set even when the move is rejected.
        if (!transitive && !this.canMoveTopEdge(dy)) {
            return;
        }
        Iterator<LayoutItemView> iterator = this.bottomNeighbors.iterator();
        do {
            if (!iterator.hasNext()) break;
            LayoutItemView next = iterator.next();
            if (next.topAdjusted) continue;
            next.topAdjusted = true;
            // Subtracting dy moves the neighbor's top edge by the same amount as this cell's
            // bottom edge below.
            next.bounds.top -= dy;
        } while (true);
        iterator = this.topNeighbors.iterator();
        while (iterator.hasNext()) {
            iterator.next().moveTopEdge(dy, true);
        }
        this.bounds.bottom -= dy;
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        // A long press posts the event even during a drag; a tap does not.
        this.eventBus.post(new ElementMovedEvent(this, event.getRawX(), event.getRawY()));
    }

    @Override
    public final void onTap(MotionEvent event) {
        if (this.dragging) {
            return;
        }
        this.eventBus.post(new ElementMovedEvent(this, event.getRawX(), event.getRawY()));
    }

    @Override
    public final void onDragHoverEnter() {
        // Half alpha marks this cell as the current hover target.
        this.setAlpha(0.5f);
        ((LayoutView)this.getParent()).selectView(this, true);
    }

    @Override
    public final void onDragHoverExit() {
        this.setAlpha(1.0f);
        ((LayoutView)this.getParent()).clearSelection();
    }

    @Override
    public final RectF getBoundsInWindow() {
        int[] location = new int[2];
        this.getLocationInWindow(location);
        // Built from the on-screen position in the window plus the view's current width and
        // height.
        return new RectF((float)location[0], (float)location[1], (float)(location[0] + this.getWidth()), (float)(location[1] + this.getHeight()));
    }

    @Override
    public final void drawSnapshot(Canvas canvas) {
        // The cell stays invisible after drawing until onDragEnd makes it visible again.
        this.setVisibility(INVISIBLE);
        this.setHighlighted(false);
        this.draw(canvas);
    }

    @Override
    public final void onDragBegin() {
        this.dragging = true;
        ((LayoutView)this.getParent()).clearSelection();
        // Paired with ImportFinishedEvent, which onDragEnd posts.
        this.eventBus.post(new ImportStartedEvent());
    }

    @Override
    public final void onDragEnd() {
        this.dragging = false;
        this.setVisibility(VISIBLE);
        this.eventBus.post(new ImportFinishedEvent());
    }

    @Override
    public final Object getDragOwner() {
        return this;
    }

    @Override
    public final void onDragCancel() {
        this.setAlpha(1.0f);
        ((LayoutView)this.getParent()).clearSelection();
        // Forces a redraw, which also clears dirty.
        this.setNeedsRedraw(true);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (this.dragging) {
            // While dragging, touch events are handled by the activity's drag-swap renderer.
            DragSwapRenderer swapRenderer = this.activity.editor.renderer;
            int action = event.getAction();
            // Raw screen coordinates are turned into renderer-local ones by subtracting the
            // renderer's window location.
            swapRenderer.touchPoint.set(event.getRawX() - (float)swapRenderer.windowLocation.x, event.getRawY() - (float)swapRenderer.windowLocation.y);
            if (swapRenderer.dragActive && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
                // A release over a target posts the swap, then ends and cancels the drag on the
                // proxy and cancels it on the target, and hides the renderer. If there is no
                // proxy, only the hover target is cleared.
                if (swapRenderer.hoverTarget != null) {
                    DragSwappable proxy = swapRenderer.preview.getDragSwappable();
                    if (proxy != null) {
                        swapRenderer.eventBus.post(new ElementSwappedEvent(proxy, swapRenderer.hoverTarget));
                        proxy.onDragEnd();
                        proxy.onDragCancel();
                        swapRenderer.hoverTarget.onDragCancel();
                    }
                    swapRenderer.hoverTarget = null;
                    swapRenderer.setVisibility(INVISIBLE);
                } else {
                    // A release with no target animates the preview back to scale 1, alpha 1 and
                    // zero translation, and SwapAnimationListener takes over at the end.
                    ViewAnimator animator = ViewAnimator.forView(swapRenderer.preview).reset().scaleX(swapRenderer.preview.getScaleX(), 1.0f, swapRenderer.preview.getWidth() / 2).scaleY(swapRenderer.preview.getScaleY(), 1.0f, swapRenderer.preview.getHeight() / 2).alpha(swapRenderer.preview.getAlpha(), 1.0f);
                    float translationX = animator.view.getTranslationX();
                    animator.animateTranslationX = true;
                    animator.fromTranslationX = translationX;
                    animator.toTranslationX = 0.0f;
                    float translationY = animator.view.getTranslationY();
                    animator.animateTranslationY = true;
                    animator.fromTranslationY = translationY;
                    animator.toTranslationY = 0.0f;
                    animator.endListener = new SwapAnimationListener(swapRenderer);
                    animator.start();
                }
                swapRenderer.dragActive = false;
            } else if (swapRenderer.dragActive && action == MotionEvent.ACTION_MOVE) {
                // The preview follows the finger, offset from where the drag started.
                swapRenderer.preview.setTranslationX(swapRenderer.touchPoint.x - swapRenderer.dragStart.x);
                swapRenderer.preview.setTranslationY(swapRenderer.touchPoint.y - swapRenderer.dragStart.y);
                PointF point = swapRenderer.touchPoint;
                Iterator iterator = swapRenderer.dropTargets.iterator();
                while (iterator.hasNext()) {
                    Pair entry = (Pair)iterator.next();
                    DragSwappable cell = (DragSwappable)entry.first;
                    // The first drop rect that contains the point becomes the hover target, and
                    // the previous target gets an exit.
                    if (((RectF)entry.second).contains(point.x, point.y)) {
                        if (swapRenderer.hoverTarget != null && swapRenderer.hoverTarget != cell) {
                            swapRenderer.hoverTarget.onDragHoverExit();
                        }
                        swapRenderer.hoverTarget = cell;
                        swapRenderer.hoverTarget.onDragHoverEnter();
                        break;
                    }
                    // A target that no longer lies under the finger gets an exit and is cleared.
                    if (swapRenderer.hoverTarget != cell) continue;
                    swapRenderer.hoverTarget.onDragHoverExit();
                    swapRenderer.hoverTarget = null;
                }
            }
            swapRenderer.invalidate();
            // dragging ends on release or cancel even when the renderer was not active.
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_UP) {
                this.dragging = false;
            }
        } else {
            // Outside a drag, the gesture handling of the superclass applies.
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A redraw is marked only when the superclass handled the scroll.
        boolean handled = super.onScroll(e1, e2, distanceX, distanceY);
        if (handled) {
            this.setNeedsRedraw(true);
        }
        return handled;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        boolean handled = super.onScale(detector);
        if (handled) {
            this.setNeedsRedraw(true);
        }
        return handled;
    }

    @Override
    public final void resetTransform() {
        super.resetTransform();
        this.setNeedsRedraw(true);
    }

    @Override
    public final void updateTransform() {
        super.updateTransform();
        this.setNeedsRedraw(true);
    }

    @Override
    public final void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.setNeedsRedraw(true);
    }

    /**
     * Raising needsRedraw clears dirty; lowering it leaves dirty as it is.
     */
    public final void setNeedsRedraw(boolean needsRedraw) {
        this.needsRedraw = needsRedraw;
        if (needsRedraw) {
            this.dirty = false;
        }
    }

    @Subscribe
    public final void onEvent(FlagEvent event) {
        // A disabled FlagEvent leaves dirty unchanged.
        if (event.enabled) {
            this.dirty = true;
        }
    }
}
