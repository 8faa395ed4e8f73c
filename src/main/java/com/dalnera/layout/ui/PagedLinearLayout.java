package com.dalnera.layout.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.facebook.rebound.SpringSystem;

/** A horizontal LinearLayout whose children are scrolled with a spring and can optionally snap to pages. */
public class PagedLinearLayout extends LinearLayout implements com.facebook.rebound.SpringListener {

    /** Spring configuration used by default and when a touch ends. */
    private static final com.facebook.rebound.SpringConfig snapConfig = com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(0, 0.75);
    
    /** Spring configuration used when animating to a page or back into bounds. */
    private static final com.facebook.rebound.SpringConfig pageConfig = com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(30.0, 9.0);

    /** The system's scaled touch slop. */
    final int touchSlop;

    /** Intrinsic width of the divider drawable, or 0 when there is none. */
    private final float dividerWidth;

    /** The index of the page that is currently centered. */
    private int currentPage;
    
    /** The scroll position recorded when the spring last came to rest. */
    private float lastPageScroll;
    
    /** The number of visible child views in the layout */
    private int visibleChildCount;

    /** Whether touch events should be intercepted from the children. */
    boolean horizontalSwipe;

    /** Value recorded by the gesture listener and used when the touch ends. */
    float flingVelocity;

    /** Whether or not the user has dragged, ie. scrolled, the layout at any point during this interaction. */
    boolean dragged;

    /** The animator used to scroll this PagedLinearLayout horizontally and simulate overscroll. */
    final com.facebook.rebound.Spring scroller;

    /** Detects gestures on the touch events dispatched to this layout. */
    private final GestureDetector gestureDetector;

    /** Whether a touch is currently in progress. */
    private boolean touching;

    /** Whether scrolling snaps to pages. */
    private boolean pagedMode;

    /** Notified of the page count, the paged mode and page scroll changes. */
    private LayoutCallbacks pageChangeListener;

    /** Reusable rect used to look for the centermost view */
    private final Rect visibleRect = new Rect();

    /** Instantiates a {@link PagedLinearLayout} for use programmatically. */
    public PagedLinearLayout(Context context) {
        this(context, null);
    }

    /** Instantiates a {@link PagedLinearLayout} for inflation from XML. */
    public PagedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** Instantiates a {@link PagedLinearLayout} for inflation from XML. */
    public PagedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Children are always laid out left to right; the scroll maths below measures only along
        // X.
        setOrientation(HORIZONTAL);

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();

        // Each layout gets its own SpringSystem, so its scrolling animates independently of other
        // springs.
        scroller = SpringSystem.create().createSpring().setSpringConfig(snapConfig);

        gestureDetector = new GestureDetector(context, new ScrollGestureListener(this, (byte) 0));

        // Read once here, so a divider drawable set later does not change the page widths or hit
        // areas.
        dividerWidth = (getDividerDrawable() != null) ? getDividerDrawable().getIntrinsicWidth() : 0;
    }

    /** Registers this layout as a listener of the scroller. */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is only registered while attached, so spring updates never move children of
        // a detached layout.
        scroller.addListener(this);
    }

    /** Unregisters this layout as a listener of the scroller. */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scroller.removeListener(this);
    }

    public void setOnPageChangeListener(LayoutCallbacks listener) {
        pageChangeListener = listener;
    }
    
    public void setPagedMode(boolean paged) {
        // Records the centered page before switching, so the first snap in paged mode starts from
        // what is on screen.
        currentPage = findCenteredPage();
        pagedMode = paged;
        if (pageChangeListener != null) {
            pageChangeListener.setVisible(paged);
        }
    }

    public boolean getPagedMode() {
        return pagedMode;
    }

    /** Returns total width of the content of this LinearLayout. */
    private float getContentWidth() {
        float width = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE && child.getRight() > width) {
                width = child.getRight();
            }
        }
        // Include the trailing padding and one divider width.
        width += getPaddingRight() + dividerWidth;

        // Widens the content by the extra width that scaling adds, in unscaled pixels. With width
        // 1000 and scaleX 2, (2000 - 1000) / 2 adds 500; with scaleX 0.5 it subtracts 1000.
        float widthAfterScaling = getWidth() * getScaleX();
        width += (widthAfterScaling - getWidth()) / getScaleX();

        return width;
    }

    /** Returns by how many pixels the end of the content extends past the right edge of the layout. */
    private float getOverscroll() {
        // Negative when the content ends before the right edge, which leaves empty space.
        return getContentWidth() - getScroll() - getRight();
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Recounted on every layout because visibility changes take effect here. The count also
        // bounds page indices in snapToPage and findCenteredPage.
        visibleChildCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            visibleChildCount += getChildAt(i).getVisibility() != GONE ? 1 : 0;
        }
        if (pageChangeListener != null) {
            pageChangeListener.setPageCount(visibleChildCount);
        }
        // Drops any fling momentum so a relayout jumps straight into bounds instead of animating
        // from a stale velocity.
        scroller.setVelocity(0.0);
        settleScroll(true);
    }

    @Override public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);

        // Keep the children within the content bounds when zooming.
        if (-getScroll() > 0) {
            applyScroll(0);
        } else if (getOverscroll() < 0) {
            applyScroll(getScroll() + getOverscroll());
        }
    }

    /** Directly moves all children back and forth by {@code pos} pixels. */
    protected final void applyScroll(float pos) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setTranslationX(-pos);
        }
    }

    /** Gets the scroller's current location. */
    final float getScroll() {
        return (float) scroller.currentState.position;
    }

    /** Returns the largest value that the scroller's location can hold */
    final float getMaxScroll() {
        return getContentWidth() - getWidth();
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children receive the touch stream until horizontalSwipe becomes true; after that the
        // layout takes it.
        return horizontalSwipe;
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // Reset before super.dispatchTouchEvent so onInterceptTouchEvent sees false for a new
        // gesture, and a running spring stops under the finger.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Reset the gesture state at the start of a touch
            horizontalSwipe = false;
            flingVelocity = 0;
            scroller.setVelocity(flingVelocity);
            dragged = false;
            touching = true;
        }

        // Children and interception run first; the gesture detector then sees the same event.
        boolean returnValue = super.dispatchTouchEvent(event);

        // It's important to not shortcut the or with gestureDetector, or it won't be called for subsequent touches
        returnValue = gestureDetector.onTouchEvent(event) || returnValue;

        // touching must be cleared before snapToPage, because settleScroll does nothing while a
        // touch is in progress.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scroller.setVelocity(flingVelocity).setSpringConfig(snapConfig);
            snapToPage(flingVelocity);
        }
        return returnValue;
    }

    /**
     * When in paged mode, picks the neighbouring page in the direction of
     * {@code velocity} (or the page nearest to the center when it is 0) and
     * scrolls so that this child ends up at the center.
     */
    public final void snapToPage(float velocity) {
        if (getPagedMode()) {
            // Parent width in this layout's unscaled pixels, so the centering below stays correct
            // when zoomed.
            float screenWidth = ((View) getParent()).getWidth() / getScaleX();
            
            View currentChild = getChildAt(currentPage);
            View targetChild;

            // A fling moves at most one page whatever its speed, and stays on the same page at
            // either end.
            if (velocity < 0) {
                targetChild = (currentPage > 0) ? getChildAt(currentPage - 1) : currentChild;
            } else if (velocity > 0) {
                targetChild = (currentPage < visibleChildCount - 1) ? getChildAt(currentPage + 1) : currentChild;
            } else {
                // How far the child's center sits left of the screen center. With screen 1000,
                // left 0, translation -600 and width 800, the child's center is -200 and the
                // displacement 700. That exceeds 400, so the next page is chosen.
                float centerDisplacement = (screenWidth / 2) - (currentChild.getLeft() + currentChild.getTranslationX() + (currentChild.getWidth() / 2.0F));
                targetChild = currentChild;
                if ((centerDisplacement > currentChild.getWidth() / 2) && (currentPage < visibleChildCount - 1)) {
                    targetChild = getChildAt(currentPage + 1);
                } else if ((centerDisplacement < -currentChild.getWidth() / 2) && (currentPage > 0)) {
                    targetChild = getChildAt(currentPage - 1);
                }
            }

            // Puts the target's center at the screen center. With screen 1000 and a child of width
            // 800 at left 1600, centerScrollX is 100 and scrollX is 1500, so the child spans 100
            // to 900.
            float centerScrollX = (screenWidth / 2) - targetChild.getWidth() / 2.0F;
            float scrollX = targetChild.getLeft() - centerScrollX;

            // The spring uses its current velocity, so a fling carries into the page animation.
            scroller.setSpringConfig(pageConfig).setEndValue(scrollX);
        }

        // Bring the scroll back into bounds if needed
        settleScroll(false);
    }

    /** 
     * Finds the integer index of the child that is centered at the moment on the screen.
     * Widens each child's visible rectangle by half a divider's width on each side so the dividers are covered too.
     * @return If no child contains the center, the previous value of currentPage is returned.
     */
    private int findCenteredPage() {
        // Uses the parent's unscaled size, so the hit point is the visible center even when this
        // layout is zoomed.
        float screenWidth = ((View) getParent()).getWidth();
        float screenHeight = ((View) getParent()).getHeight();

        // the centre of the parent, in the window's coordinates as the children's visible rects are
        int[] origin = new int[2];
        ((View) getParent()).getLocationInWindow(origin);

        int center = origin[0] + Math.round(screenWidth / 2);
        int middle = origin[1] + Math.round(screenHeight / 2);

        // Walks indices 0 to visibleChildCount - 1 of all children.
        for (int i = 0; i < visibleChildCount; i++) {
            View child = getChildAt(i);
            child.getGlobalVisibleRect(visibleRect);
            
            // Rect fields are ints, so the half divider is truncated. With a divider of 3, left
            // 100 becomes 98 and right 200 becomes 201.
            visibleRect.left -= dividerWidth / 2;
            visibleRect.right += dividerWidth / 2;
            if (visibleRect.contains(center, middle)) {
                return i;
            }
        }

        // This keeps the page unchanged when the center falls in a gap or no child is visible.
        return currentPage;
    }

    /**
     * Determines if the scroll is pointing at a valid location, and if not
     * moves it to the "closest" one. 
     * @param immediatelySettle Whether to jump to the valid location instead of animating there.
     */
    private void settleScroll(boolean immediatelySettle) {
        // Only settle when no touch is in progress and there is something visible to scroll.
        if (touching || getChildCount() == 0 || getVisibility() != VISIBLE) {
            return;
        }

        // Reads the live position rather than the end value, so a spring heading out of bounds is
        // caught mid-flight.
        double pos = scroller.currentState.position;

        // Nothing to do if we're in a valid position
        if (pos >= 0 && pos <= getMaxScroll()) {
            return;
        }

        // Below 0 clamps to the start; past getMaxScroll clamps to the end.
        float target = (pos < 0) ? 0 : getMaxScroll();
        if (immediatelySettle) {
            scroller.setCurrentValue(target);
        } else {
            scroller.setSpringConfig(pageConfig).setEndValue(target);
        }
    }

    // Called on each update of the scroller's spring.
    @Override public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
        float pos = (float) spring.currentState.position;

        if (!touching) {
            // This runs on every frame once the finger is up, so a fling that overshoots the
            // content is pulled back to the nearest bound. While touching, the layout may be
            // dragged past its edges.
            settleScroll(false);
        }
        applyScroll(pos);

        if (getPagedMode() && pageChangeListener != null) {
            // Progress is measured in pages of the current child's width plus one divider. With
            // width 800, lastPageScroll 1500 and pos 1900, pageScroll is 0.5.
            float width = getChildAt(currentPage).getWidth() + dividerWidth;
            float page = lastPageScroll;
            float pageScroll = (pos - page) / width;
            pageChangeListener.setPageScroll(currentPage, pageScroll);
        }
    }

    // Records the centered page and the current scroll position.
    @Override public final void onSpringAtRest(com.facebook.rebound.Spring spring) {
        currentPage = findCenteredPage();
        if (pageChangeListener != null) {
            // lastPageScroll is only refreshed while a listener is set.
            lastPageScroll = (float) spring.currentState.position;
            pageChangeListener.setPageScroll(currentPage, 0);
        }
    }

    @Override public final void onSpringEndStateChange(com.facebook.rebound.Spring spring) {}
}
