/*
 * Shows up to nine photos in a square canvas whose cells come from a LayoutConfig. Cell bounds are
 * kept as fractions of the view size and are turned into pixels in onLayout. setLayout stores the
 * rects, works out which cells touch, loads thumbnails of the selected items in parallel and
 * passes the collected bitmaps to LayoutStartCallback. When the view is editable, onDown finds a
 * cell edge under the finger, onInterceptTouchEvent then takes over the gesture, and onScroll
 * moves that edge. Event-bus handlers run only while the view is attached; they toggle the grid,
 * mirror or flip the selection, start drags and swap photos between cells.
 */
package com.dalnera.layout.layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.core.util.Pair;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import bolts.Task;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.common.ui.widget.gesture.RenderState;
import com.dalnera.layout.ElementMovedEvent;
import com.dalnera.layout.ElementSwappedEvent;
import com.dalnera.layout.GalleryModeEvent;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutHideEvent;
import com.dalnera.layout.LayoutScrollEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.LayoutTapEvent;
import com.dalnera.layout.PhotosLoadedEvent;
import com.dalnera.layout.chrome.SelectionManager;
import com.dalnera.layout.editor.DragPreview;
import com.dalnera.layout.editor.DragSwapRenderer;
import com.dalnera.layout.editor.DragSwappable;
import com.dalnera.layout.editor.LayoutEditor;
import com.dalnera.layout.export.LayoutMode;
import com.dalnera.layout.export.ModeController;
import com.dalnera.layout.export.NuxAnalytics;
import com.dalnera.layout.gallery.MediaItem;
import com.dalnera.layout.gallery.PhotoLoader;
import com.dalnera.layout.ui.ViewAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The main Layout canvas. It shows a set of photos, arranged in a grid. When editable, it lets
 * you select a photo, move edges and swap rects.
 * It tracks its modification state, and can copy a layout from another LayoutView.
 */
public class LayoutView extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Null until setLayout runs; onLayout places no children while it is null.
     */
    protected LayoutConfig layout;
    /**
     * Number of cells in the current layout. Only photoViews 0..rectCount-1 are used, so a layout
     * with more than nine rects makes photoViews.get(i) throw in setLayout.
     */
    int rectCount;

    static final Class<?> TAG = LayoutView.class;

    /**
     * Map of photos to the views that contain those photos
     **/
    final Map<MediaItem, Set<LayoutItemView>> viewsByPhoto
            = new HashMap<>();

    private final ModeController<LayoutMode> modeState;
    private final LayoutEventBus eventBus;
    final PhotoLoader photoLoader;
    final SelectionManager selectionManager;
    private final LayoutActivity activity;
    private final NuxAnalytics analytics;

    /** Reused rect for drawing handles. */
    private final RectF handleRect = new RectF();

    /**
     * All newly-allocated ImageViews that represent the actual photos of this LayoutView.
     */
    protected List<LayoutItemView> photoViews;

    /** Internal rect to draw selection. */
    private final RectF selectionRect = new RectF();

    /**
     * Reset in every onDown, so the border_dragged analytics event is logged at most once per
     * gesture.
     */
    private boolean borderDragLogged;
    /**
     * Pixel size of one dp, used by setBorderScale as the step the border width is rounded down
     * to.
     */
    final int onePixel;

    /**
     * Saving related flags
     */
    private boolean hasChanges;
    /**
     * Saved flag that setModificationsSaved also copies into every child's dirty field.
     */
    private boolean allSaved;
    private boolean editable = false;
    /**
     * When true, a tap can turn the grid on even in a non-editable view, and copyLayoutFrom copies
     * gridShown from the source view.
     */
    boolean renderingOutput = false;

    /**
     * Paints for drawing the borders, the selection and its handles
     */
    protected Paint selectionPaint;
    protected Paint borderPaint;
    protected Paint handlePaint;
    final int borderWidth;
    private final float handleRadius;

    /**
     * Raw screen position of the last down event, used to adjust the first onScroll distance of a
     * drag.
     */
    private float downRawX, downRawY; // raw coordinates of down event

    protected GestureDetector gestureDetector;
    private boolean scrolling; // true after scroll has begun

    private final Paint edgeHighlightPaint;
    private final int edgeHighlightWidth;
    private final int highlightColor;
    private final int highlightBorderColor;
    private final int handleStrokeWidth;
    boolean gridShown;
    private boolean drawGlowingEdge;
    /**
     * Cleared by setLayout and set by markEdgeGlowReady; the glow is drawn only while both this
     * flag and drawGlowingEdge are true.
     */
    boolean edgeGlowReady;
    protected LayoutItemView selectedView;
    /**
     * Edge hit tolerance in pixels; onDown divides it by the view width to compare it with
     * fractional bounds.
     */
    private float edgeTouchSlop;
    /**
     * Cell whose right edge (vertical edge) or bottom edge (horizontal edge) was hit in onDown;
     * both are cleared on up or cancel.
     */
    private LayoutItemView touchedVerticalEdge;
    private LayoutItemView touchedHorizontalEdge;

    /**
     * Scales the border width, snapped down to whole dp.
     */
    static void setBorderScale(LayoutView view, float scale) {
        // Example: borderWidth 4 and scale 1.9 give round(7.6) = 8; with onePixel 3, 8 - 8 % 3 = 6
        // pixels.
        float width = Math.round(view.borderWidth * scale);
        float snappedWidth = width - width % view.onePixel;
        view.borderPaint.setStrokeWidth(snappedWidth);
    }

    /**
     * Only sets the flag; nothing is invalidated here, so the glow appears on the next draw.
     */
    static boolean markEdgeGlowReady(LayoutView view) {
        view.edgeGlowReady = true;
        return true;
    }

    public LayoutView(Context context) {
        this(context, null);
    }

    public LayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Resources r = getResources();

        // Services are read from the view's LayoutServices. The cast below needs its context to be
        // a LayoutActivity, or construction throws ClassCastException.
        LayoutServices serviceManager = LayoutServices.getFromView(this);
        modeState = serviceManager.getModeController();
        eventBus = serviceManager.getEventBus();
        photoLoader = PhotoLoader.getInstance();
        analytics = serviceManager.getSessionLogger();
        selectionManager = serviceManager.getChromeController();
        activity = (LayoutActivity) serviceManager.context;

        edgeTouchSlop = r.getDimension(R.dimen.layout_view_edge_touch_slop);

        // Allow move of edges via swipes
        gestureDetector = new GestureDetector(context, this);

        photoViews = new ArrayList<>();

        // Add a bunch of image views up front that we'll use to show different photos
        for (int i = 0; i < 9; i++) {
            LayoutItemView layoutview = new LayoutItemView(getContext());
            photoViews.add(layoutview);
            addView(layoutview);
        }

        float defaultStrokeWidth = r.getDimensionPixelSize(R.dimen.layout_selection_default_stroke_width);

        // Read app-specific resources
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LayoutView, 0, 0);
        float selectedStrokeWidth;
        try {
            // Runs after the nine children exist, so their touch handling follows the editable
            // attribute from the start.
            setIsEditable(a.getBoolean(R.styleable.LayoutView_editable, false));
            selectedStrokeWidth = a.getDimension(R.styleable.LayoutView_selectedStrokeWidth,
                    defaultStrokeWidth);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            a.recycle();
        }

        edgeHighlightPaint = new Paint();
        edgeHighlightPaint.setStyle(Paint.Style.STROKE);
        edgeHighlightPaint.setColor(r.getColor(R.color.layout_edge_highlight));
        edgeHighlightWidth = r.getDimensionPixelSize(R.dimen.layout_edge_hightlight_stroke_width);
        edgeHighlightPaint.setStrokeWidth(edgeHighlightWidth);

        // If editable, we want to draw the canvas to show selected photo rect
        if (editable) {
            // Applied only when the view is editable at construction; a later setIsEditable call
            // does not change it.
            setWillNotDraw(false);
        }

        highlightColor = r.getColor(R.color.highlight_blue);
        highlightBorderColor = r.getColor(R.color.highlight_blue_border);
        // Handles scale with the selection stroke; for example, a 2 px stroke gives a 6 px corner
        // radius and a 6 px handle thickness.
        handleRadius = 3 * selectedStrokeWidth;
        handleStrokeWidth = r.getDimensionPixelSize(R.dimen.layout_selection_handle_border_width);
        borderWidth = r.getDimensionPixelSize(R.dimen.layout_border_width);
        onePixel = r.getDimensionPixelSize(R.dimen.one_dp);

        selectionPaint = new Paint();
        selectionPaint.setColor(highlightColor);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(selectedStrokeWidth);

        borderPaint = new Paint();
        // Grid lines are stroked exactly as wide as the configured border, so the gap between
        // photos equals borderWidth until setBorderScale changes it.
        int gapBetweenViews = borderWidth;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(gapBetweenViews);

        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);
    }

    public void setIsEditable(boolean editable) {
        this.editable = editable;
        setLayoutImageViewGesturesEnabled(editable);
    }

    public void setIsForRenderingOutput(boolean renderingOutput) {
        this.renderingOutput = renderingOutput;
    }

    public void setDrawGlowingEdge(boolean drawEdge) {
        this.drawGlowingEdge = drawEdge;
        invalidate();
    }

    /**
     * Applies to all nine children, including those outside the current layout.
     */
    public void setLayoutImageViewGesturesEnabled(boolean enabled) {
        for (LayoutItemView layoutview : photoViews) {
            layoutview.setTouchEnabled(enabled);
        }
    }

    /**
     * Swaps the currently selected rect with a photo.
     */
    public final void swapPhotoInto(final MediaItem newPhoto) {
        // Does nothing without a selected cell or when that cell has no photo.
        if (selectedView != null) {
            // The target cell is captured now, so changing the selection before the load finishes
            // does not redirect the swap.
            final LayoutItemView layoutview = selectedView;
            final MediaItem oldPhoto = getSelectedPhoto();
            if (null != oldPhoto) {
                // The swap completes asynchronously in PhotoLoadCallback, which receives the old
                // photo and the captured cell.
                photoLoader.loadThumbnail(newPhoto).continueWith(
                        new PhotoLoadCallback(this, oldPhoto, layoutview));
            }
        }
    }

    /**
     * Gets all views that depict this photo
     */
    final Set<LayoutItemView> getViewsForPhoto(MediaItem photo) {
        // Creates and stores an empty set on first access, so callers can add or remove without
        // checking for null. This also applies when the key is a null photo, because HashMap
        // accepts null keys.
        Set<LayoutItemView> views = viewsByPhoto.get(photo);
        if (views == null) {
            views = new HashSet<>();
            viewsByPhoto.put(photo, views);
        }
        return views;
    }

    /**
     * Copies the layout and rects of another LayoutView into this one.
     */
    public final void copyLayoutFrom(
            LayoutView other,
            LayoutViewListener viewListener,
            boolean lazyThumbnailLoading) {

        // Place Views in their starting positions
        LayoutConfig newLayout = new LayoutConfig(other.getLayout(), other.getModifiedRects());
        // A GONE view is not laid out; switching it to INVISIBLE lets the coming layout pass run
        // while the view stays hidden.
        if (getVisibility() == View.GONE) {
            setVisibility(View.INVISIBLE);
        }
        // Resets neighbors, selection and modification state, and starts the thumbnail loads for
        // the copied rects.
        setLayout(newLayout);
        if (renderingOutput) {
            // Done after setLayout, so the copied grid state is the one that remains.
            gridShown = other.gridShown;
        }

        // Animate the end result
        getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutPassListener(this, viewListener, other, lazyThumbnailLoading));
    }

    /**
     * Returns currently selected image view's source
     */
    public MediaItem getSelectedPhoto() {
        // Null both when nothing is selected and when the selected cell has no photo yet.
        return selectedView == null ? null : selectedView.source;
    }

    /**
     * Re-selects the first rect.
     */
    public final void selectFirstView() {
        // Always valid, because photoViews holds nine entries even when the layout uses fewer
        // cells.
        selectView(photoViews.get(0), false);
    }

    /**
     * Forces the specified view to be selected.
     */
    public final void selectView(LayoutItemView layoutView, boolean animateDrawer) {
        // The argument must not be null, since the event below reads its mirrored and flipped
        // state.
        selectedView = layoutView;
        invalidate();

        GalleryModeEvent event = new GalleryModeEvent(
                animateDrawer,
                getSelectedPhoto(),
                selectedView.mirrored,
                selectedView.flipped);
        // Tells listeners which photo and orientation are now selected, and whether to animate the
        // drawer.
        eventBus.post(event);
    }

    public final boolean hasSelection() {
        return selectedView != null;
    }

    /**
     * Clears the selected rect from the layout.
     */
    public final void clearSelection() {
        if (selectedView != null) {
            // The event is posted only when a selection actually existed; clearing an empty
            // selection is silent.
            eventBus.post(new PhotosLoadedEvent());
            selectedView = null;
            invalidate();
        }
    }

    /**
     * Returns all the views to their normal, invisible states.
     * Used before loading a new layout.
     */
    public final void resetViews() {
        // Also forgets every photo-to-cell link, so getViewsForPhoto starts from empty sets
        // afterward.
        viewsByPhoto.clear();
        gridShown = false;
        for (LayoutItemView layoutview : photoViews) {
            layoutview.source = null;
            layoutview.setImageBitmap(null);
            layoutview.setVisibility(View.INVISIBLE);
            layoutview.setScaleX(1f);
            layoutview.setScaleY(1f);
        }
    }

    /**
     * Sets the layout from the specification.
     */
    public void setLayout(LayoutConfig config) {
        this.layout = config;

        List<RectF> rects = layout.rects;
        rectCount = rects.size();

        // Determine neighborhoods, reset modified bounds
        for (int i = 0; i < rectCount; i++) {
            RectF rect = rects.get(i);
            LayoutItemView view = photoViews.get(i);
            // Each cell's fractional bounds are copied from the config, and its neighbor sets are
            // emptied before being recomputed below.
            view.bounds.set(rect);
            view.leftNeighbors.clear();
            view.rightNeighbors.clear();
            view.bottomNeighbors.clear();
            view.topNeighbors.clear();
        }

        // Compares every ordered pair of cells, so the work grows with the square of rectCount (at
        // most 72 pairs for nine cells). Edges match only on exact float equality.
        for (int i = 0; i < rectCount; i++) {
            LayoutItemView view = photoViews.get(i);
            for (int j = 0; j < rectCount; j++) {
                if (i == j) {
                    // don't try to calculate neighbors when we're are focusing on ourselves
                    continue;
                }

                RectF jRect = photoViews.get(j).bounds;

                // our right and their left
                boolean right = false;
                // Example: A = (0, 0, 0.5, 1) and B = (0.5, 0, 1, 0.5). A.right equals B.left and
                // B.top = 0 lies within A's span of 0..1, so B becomes a right neighbor of A.
                if (view.bounds.right == jRect.left) {
                    // Verify that there is some right edge overlap
                    // their top inside our right
                    if ((jRect.top >= view.bounds.top) && (jRect.top <= view.bounds.bottom)) {
                        right = true;
                    } else
                        // their bottom inside our right
                        if ((jRect.bottom <= view.bounds.bottom) && (jRect.bottom >= view.bounds.top)) {
                            right = true;
                        } else if ((view.bounds.top >= jRect.top) && (view.bounds.top <= jRect.bottom)) {
                            // our top inside their left
                            right = true;
                        }
                }
                if (right) {
                    view.rightNeighbors.add(photoViews.get(j));
                }

                // same right edge, stacked vertically
                boolean left = (view.bounds.right == jRect.right) &&
                        ((view.bounds.bottom == jRect.top) || (view.bounds.top == jRect.bottom));
                // Holds cells that share this cell's right edge and sit directly above or below
                // it. Example: (0, 0, 0.5, 0.5) and (0, 0.5, 0.5, 1) each list the other.
                if (left) {
                    view.leftNeighbors.add(photoViews.get(j));
                }

                // our bottom and their top
                boolean bottom = false;
                // Example: A = (0, 0, 1, 0.5) and B = (0, 0.5, 0.5, 1). A.bottom equals B.top,
                // A.right ≥ B.left and A.left ≤ B.left, so B is below A.
                if (view.bounds.bottom == jRect.top) {
                    if ((view.bounds.right >= jRect.left) && (view.bounds.left <= jRect.left)) {
                        bottom = true;
                    } else if ((view.bounds.left <= jRect.right) && (view.bounds.left >= jRect.left)) {
                        bottom = true;
                    }
                }
                if (bottom) {
                    view.bottomNeighbors.add(photoViews.get(j));
                }

                // same bottom edge, side by side
                boolean top = (view.bounds.bottom == jRect.bottom) &&
                        (view.bounds.right == jRect.left || view.bounds.left == jRect.right);
                // Holds cells that share this cell's bottom edge and touch it side by side.
                // Example: (0, 0, 0.5, 1) and (0.5, 0, 1, 1).
                if (top) {
                    view.topNeighbors.add(photoViews.get(j));
                }
            }
        }

        // Start the transition
        clearSelection();
        // The photo-to-cell map starts empty and is filled again only when the loaded thumbnails
        // are placed into cells.
        viewsByPhoto.clear();
        // Shared result list: each BitmapCollector adds its loaded pair, and LayoutStartCallback
        // reads the list after every load has finished.
        final List<Pair<MediaItem, Bitmap>> thumbnailedPhotos = new ArrayList<>();
        List<MediaItem> allSelectedPhotos = selectionManager.getSelectedItems();
        // The glow stays hidden until markEdgeGlowReady is called for this new layout.
        edgeGlowReady = false;
        invalidate();

        // Start all the parallel tasks and run them
        List<Task<?>> tasks = new ArrayList<>();
        // One thumbnail load per selected item; with an empty selection the task list is empty.
        for (MediaItem newPhoto : allSelectedPhotos) {
            tasks.add(photoLoader
                    .loadThumbnail(newPhoto)
                    .continueWithTask(new BitmapCollector(this, newPhoto, thumbnailedPhotos)));
        }
        // continueWith runs once every load has finished, even if some of them failed.
        Task
                .whenAll(tasks)
                .continueWith(new LayoutStartCallback(this, thumbnailedPhotos));

        // Clears all redraw and change flags and sets the saved state to false for a freshly
        // loaded layout.
        clearModifications();
        setModificationsSaved(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view receives bus events only while attached, and unregisters on detach to match.
        eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    /**
     * Returns true if all views have been saved.
     */
    public final boolean isAllSaved() {
        // Returns false as soon as any child's dirty flag is false. Because setModificationsSaved
        // writes allSaved into every dirty flag, the result normally equals allSaved.
        for (LayoutItemView layoutview : photoViews) {
            if (!layoutview.dirty) {
                return false;
            }
        }
        return allSaved;
    }

    public void setModificationsSaved(boolean allSaved) {
        this.allSaved = allSaved;

        for (LayoutItemView layoutview : photoViews) {
            // Copies the one flag into all nine children, including unused ones, so isAllSaved
            // sees a consistent state.
            layoutview.dirty = this.allSaved;
        }
    }

    private void setModified(boolean hasChanges) {
        this.hasChanges = hasChanges;

        // Marking a change also drops the saved state; clearing the flag leaves the saved state as
        // it was.
        if (hasChanges) {
            setModificationsSaved(false);
        }
    }

    /** Reset all modification trackers */
    final void clearModifications() {
        for (LayoutItemView layoutView : photoViews) {
            // Resets each child's redraw flag before the view-level change flag is cleared.
            layoutView.setNeedsRedraw(false);
        }
        setModified(false);
    }

    public final boolean hasModifications() {
        // Reports a change if any child needs a redraw, even when hasChanges is false.
        for (LayoutItemView layoutview : photoViews) {
            if (layoutview.needsRedraw) {
                return true;
            }
        }

        return hasChanges;
    }

    public LayoutConfig getLayout() {
        return layout;
    }

    /**
     * Returns the current rects as fractions of this view's width/height
     */
    public List<RectF> getModifiedRects() {
        List<RectF> results = new ArrayList<>();
        for (int i = 0; i < rectCount; i++) {
            LayoutItemView layoutItemView = photoViews.get(i);
            // Each result is a new RectF, so editing the returned list does not move the live cell
            // bounds.
            results.add(new RectF(layoutItemView.bounds.left,
                    layoutItemView.bounds.top,
                    layoutItemView.bounds.right,
                    layoutItemView.bounds.bottom));
        }

        return results;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Make the view square, using the height's size for both dimensions
        int desiredMeasureSpec = MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        // Both dimensions use the height's size with EXACTLY, so the view is always square and the
        // width spec is ignored.
        super.onMeasure(desiredMeasureSpec, desiredMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Pixel edges are fraction × size, truncated. For example, left 0.5 on a 1080 px view
        // gives 540, and 1/3 gives 360 because the stored 0.33333334 × 1080 is just over 360. The
        // FrameLayout positioning is not used for these cells.
        if (this.layout != null) {
            int width = getWidth();
            int height = getHeight();
            int count = layout.rects.size();
            for (int i = 0; i < count; i++) {
                RectF bounds = photoViews.get(i).bounds;
                int newLeft = (int) (bounds.left * width);
                int newTop = (int) (bounds.top * height);
                int newRight = (int) (bounds.right * width);
                int newBottom = (int) (bounds.bottom * height);

                photoViews.get(i).layout(newLeft, newTop, newRight, newBottom);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the grid, glow and selection appear on top of the photos.
        super.dispatchDraw(canvas);
        int containerWidth = getWidth();
        int containerHeight = getHeight();

        // Draw only a thin border around the rects
        if (gridShown) {
            // Each visible cell strokes only its edges that lie inside the view; edges on the
            // container border are skipped. A shared inner edge is stroked once by each of the two
            // cells.
            for (LayoutItemView layoutItemView : photoViews) {
                if (layoutItemView.getVisibility() == VISIBLE) {
                    int leftEdge = layoutItemView.getLeft();
                    int topEdge = layoutItemView.getTop();
                    int rightEdge = layoutItemView.getRight();
                    int bottomEdge = layoutItemView.getBottom();

                    if (rightEdge != getWidth()) {
                        canvas.drawLine(rightEdge, topEdge, rightEdge, bottomEdge, borderPaint);
                    }
                    if (topEdge != 0) {
                        canvas.drawLine(leftEdge, topEdge, rightEdge, topEdge, borderPaint);
                    }
                    if (bottomEdge != getHeight()) {
                        canvas.drawLine(leftEdge, bottomEdge, rightEdge, bottomEdge, borderPaint);
                    }
                    if (leftEdge != 0) {
                        canvas.drawLine(leftEdge, topEdge, leftEdge, bottomEdge, borderPaint);
                    }
                }
            }
        }

        // Draw an edge glow around the border of the view
        if (drawGlowingEdge && edgeGlowReady) {
            // Insetting by half the stroke keeps the whole glow stroke inside the view.
            float offset = edgeHighlightWidth / 2f;
            canvas.drawRect(offset,
                    offset,
                    containerWidth - offset,
                    containerHeight - offset,
                    edgeHighlightPaint);
        }

        // draw the selection box
        if (selectedView != null && editable) {
            // The box is rebuilt from the fractional bounds on every draw, so it follows edge
            // drags without extra state.
            selectionRect.set(
                    (int) (selectedView.bounds.left * containerWidth),
                    (int) (selectedView.bounds.top * containerHeight),
                    (int) (selectedView.bounds.right * containerWidth),
                    (int) (selectedView.bounds.bottom * containerHeight));
            float offset = ((float) selectionPaint.getStrokeWidth()) / 2f;
            // The inset by half the stroke width keeps the stroke inside the cell instead of
            // straddling its edge.
            selectionRect.inset(offset, offset);
            canvas.drawRect(selectionRect, selectionPaint);

            // draw external handles if we are not flush with the edges of the canvas
            LayoutItemView view = selectedView;
            RectF box = selectionRect;
            // Handles cover the middle half of each side. Example: a box from x = 100 to 500 gets
            // handles from 200 to 400.
            final float leftCenterFourth = box.left + box.width() / 4;
            final float rightCenterFourth = box.right - box.width() / 4;
            final float topCenterFourth = box.top + box.height() / 4;
            final float bottomCenterFourth = box.bottom - box.height() / 4;
            // Handles are drawn only on sides that do not touch the container edge, since only
            // those sides have a neighbor to resize against.
            if (view.bounds.left > 0) {
                drawHandle(canvas, box.left, topCenterFourth, box.left, bottomCenterFourth);
            }
            if (view.bounds.top > 0) {
                drawHandle(canvas, leftCenterFourth, box.top, rightCenterFourth, box.top);
            }
            if (view.bounds.right < 1f) {
                drawHandle(canvas, box.right, topCenterFourth, box.right, bottomCenterFourth);
            }
            if (view.bounds.bottom < 1f) {
                drawHandle(canvas, leftCenterFourth, box.bottom, rightCenterFourth, box.bottom);
            }
        }
    }

    /**
     * Draws a handle along a vertical or horizontal segment.
     */
    private void drawHandle(Canvas canvas, float x1, float y1, float x2, float y2) {
        // A segment with equal x values is vertical, so it is widened in x; otherwise it is
        // thickened in y. Either way the handle is one handleRadius thick.
        if (x1 == x2) {
            // handle a vertical line
            x1 -= 0.5f * handleRadius;
            x2 += 0.5f * handleRadius;
        } else {
            // handle a horizontal line
            y1 -= 0.5f * handleRadius;
            y2 += 0.5f * handleRadius;
        }

        handleRect.set(x1, y1, x2, y2);
        // The shared paint is switched from fill to stroke within each call, so its style and
        // color must be set again before every draw.
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(highlightColor);
        canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(highlightBorderColor);
        handlePaint.setStrokeWidth(handleStrokeWidth);
        canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint);
    }

    @Subscribe
    public void onEvent(LayoutHideEvent event) {
        if (selectedView != null) {
            // This bus event toggles mirroring of the selected cell; without a selection it is
            // ignored.
            selectedView.toggleMirror();
        }
    }

    @Subscribe
    public void onEvent(LayoutScrollEvent event) {
        if (selectedView != null) {
            // This bus event toggles flipping of the selected cell; without a selection it is
            // ignored.
            selectedView.toggleFlip();
        }
    }

    @Subscribe
    public void onEvent(LayoutTapEvent event) {
        // Toggles the grid, but it can only turn on when the view is editable or rendering output.
        // Example: in a view that is neither, gridShown stays false.
        gridShown = !gridShown && (editable || renderingOutput);
        if (gridShown) {
            clearSelection();
        }
        // Every grid toggle counts as a change, including turning the grid off.
        setModified(true);
        invalidate();
    }

    @Subscribe
    public void onEvent(ElementMovedEvent event) {
        if (editable) {
            DragSwappable dragged = event.element;
            List<DragSwappable> rendered = new ArrayList<>();
            for (LayoutItemView v : photoViews) {
                // Drop targets are all visible cells other than the dragged one.
                if (v != dragged && v.getVisibility() == VISIBLE) {
                    rendered.add(v);
                }
            }

            LayoutEditor controller = activity.editor;
            float x = event.x;
            float y = event.y;
            // Only the first move event starts a drag; later events are ignored while the renderer
            // reports an active drag.
            if (!controller.renderer.dragActive) {
                // Start dragging a preview of the element from the touch position
                DragSwapRenderer renderer = controller.renderer;
                int[] location = new int[2];
                renderer.getLocationInWindow(location);
                renderer.windowLocation.set(location[0], location[1]);
                // The touch point is converted into renderer coordinates by subtracting the
                // renderer's position in the window.
                renderer.dragStart.set(x - renderer.windowLocation.x, y - renderer.windowLocation.y);
                renderer.touchPoint.set(renderer.dragStart);

                DragPreview preview = renderer.preview;
                preview.swappable = new WeakReference<>(dragged);
                RectF previewBounds = dragged.getBoundsInWindow();
                // The preview is placed at the dragged cell's window bounds, shifted up by the
                // anchor view's window y.
                previewBounds.offset(0f, -DragSwapRenderer.windowPositionOf(preview.anchorView).y);
                preview.layout((int) previewBounds.left, (int) previewBounds.top,
                        (int) previewBounds.right, (int) previewBounds.bottom);
                preview.setTranslationX(0f);
                preview.setTranslationY(0f);
                preview.invalidate();
                renderer.preview.setTranslationX(0f);
                renderer.preview.setTranslationY(0f);
                dragged.onDragBegin();
                renderer.setVisibility(VISIBLE);
                renderer.dragActive = true;
                // The preview grows to 1.2× around its center and fades to half opacity to show
                // that it is being dragged.
                ViewAnimator.forView(renderer.preview).reset()
                        .scaleX(1f, 1.2f, renderer.preview.getWidth() / 2)
                        .scaleY(1f, 1.2f, renderer.preview.getHeight() / 2)
                        .alpha(1f, 0.5f)
                        .start();
                controller.renderer.setSwappables(rendered);
            }
        }
    }

    @Subscribe
    public void onEvent(ElementSwappedEvent event) {
        if (editable) {
            // Both drag owners are cast to LayoutItemView, so each swap participant must be one of
            // these cells.
            LayoutItemView oldVertex = (LayoutItemView) event.first.getDragOwner();
            LayoutItemView newVertex = (LayoutItemView) event.second.getDragOwner();

            // Remember the old states and photos
            RenderState oldRS = oldVertex.getRenderState();
            RenderState newRS = newVertex.getRenderState();
            MediaItem oldPhoto = oldVertex.source;
            MediaItem newPhoto = newVertex.source;

            // Swap everything about these views
            getViewsForPhoto(oldPhoto).remove(oldVertex);
            getViewsForPhoto(newPhoto).remove(newVertex);
            getViewsForPhoto(oldPhoto).add(newVertex);
            getViewsForPhoto(newPhoto).add(oldVertex);

            // The render state and photo are exchanged between the two cells; bitmaps are not
            // touched here.
            oldVertex.setRenderState(newRS);
            oldVertex.source = newPhoto;
            newVertex.setRenderState(oldRS);
            newVertex.source = oldPhoto;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children see the event first; the gesture detector runs afterward and only when the view
        // is editable.
        boolean handled = super.dispatchTouchEvent(event);
        handled = (editable && gestureDetector.onTouchEvent(event)) || handled;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the edges on up or cancel stops onInterceptTouchEvent from taking the
                // next gesture.
                touchedVerticalEdge = null;
                touchedHorizontalEdge = null;
                break;
        }

        return handled;
    }

    /**
     * super.dispatchTouchEvent consults this method before the detector's onDown runs. On a down
     * event the edges are still clear, so interception begins with the moves that follow a hit.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // regardless of what the children do, we want to intercept if
        // we saw an edge worth moving
        return (touchedHorizontalEdge != null) || (touchedVerticalEdge != null);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Per-gesture state is reset here, before edge detection.
        borderDragLogged = false;
        scrolling = false;
        downRawX = event.getRawX();
        downRawY = event.getRawY();

        // Compute normalized coordinates for the touch
        float fracX = event.getX() / getWidth();
        float fracY = event.getY() / getHeight();
        // The slop is normalized by width only, which also works for y because onMeasure keeps the
        // view square.
        float normalizedtouchSlop = edgeTouchSlop / getWidth();

        // See if we're touching any edge
        touchedVerticalEdge = null;
        touchedHorizontalEdge = null;
        for (int i = 0; i < rectCount; i++) {
            RectF bounds = photoViews.get(i).bounds;
            LayoutItemView view = photoViews.get(i);
            // The first cell whose edge lies within the slop wins for each axis. Example: slop
            // 0.02 and touch x 0.51 match a right edge at 0.5, provided the touch y is within that
            // cell's top and bottom.
            boolean touchedRight = (touchedVerticalEdge == null) &&
                    (bounds.right <= fracX + normalizedtouchSlop) &&
                    (bounds.right >= fracX - normalizedtouchSlop) &&
                    (fracY >= bounds.top) &&
                    (fracY <= bounds.bottom);
            if (touchedRight) {
                touchedVerticalEdge = view;
            }
            boolean touchedBottom = (touchedHorizontalEdge == null) &&
                    (bounds.bottom <= fracY + normalizedtouchSlop) &&
                    (bounds.bottom >= fracY - normalizedtouchSlop) &&
                    (fracX >= bounds.left) &&
                    (fracX <= bounds.right);
            if (touchedBottom) {
                touchedHorizontalEdge = view;
            }

            // quick exit
            if (touchedHorizontalEdge != null && touchedVerticalEdge != null) {
                // Stops early once both a vertical and a horizontal edge are found.
                break;
            }
        }

        // Always consuming the down event keeps the detector delivering scroll and tap events for
        // this gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {
        // Do nothing
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
        boolean result = false;

        // Scrolls that did not start on an edge are not consumed and fall through as false.
        if (touchedVerticalEdge != null || touchedHorizontalEdge != null) {
            if (!scrolling) {
                // The raw-position adjustment below is applied only on the first scroll of each
                // gesture.
                scrolling = true;

                // On the first scroll, jump to the finger pixel location from where we grabbed it
                distanceX = distanceX - (downRawX - event2.getRawX());
                distanceY = distanceY - (downRawY - event2.getRawY());
            }

            // Compute the column and row movement (as some fraction of the total width/height)
            float fracX = distanceX / getWidth();
            float fracY = distanceY / getHeight();

            // For each of the rects, reset the visited data.
            for (LayoutItemView layoutItemView : photoViews) {
                // The per-cell flags are cleared before each move, so every edge propagation
                // starts from unvisited cells.
                layoutItemView.leftAdjusted = false;
                layoutItemView.topAdjusted = false;
                layoutItemView.leftMoved = false;
                layoutItemView.topMoved = false;
            }

            // See if we're moving a right edge horizontally
            if (touchedVerticalEdge != null) {
                // The fractional horizontal delta is passed to the cell whose right edge was hit.
                touchedVerticalEdge.moveLeftEdge(fracX, false);
                result = fracX != 0;
            }

            // See if we're moving a bottom edge vertically
            if (touchedHorizontalEdge != null) {
                // The fractional vertical delta is passed to the cell whose bottom edge was hit.
                touchedHorizontalEdge.moveTopEdge(fracY, false);
                result = result || fracY != 0;
            }

            // Logged only when the drag actually moved an edge, and only once per gesture.
            if (result && !borderDragLogged) {
                analytics.logEvent("border_dragged", null);
                borderDragLogged = true;
            }

            // Update our layouts with the current sizes
            requestLayout();
            // requestLayout re-runs onLayout to map the new fractions to pixels, and invalidate
            // redraws the grid and the selection.
            invalidate();
            setModified(true);

            // Always consume the scroll while an edge is being dragged
            result = true;
        }

        return result;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Do nothing
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,
                           float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Loops over all nine cells and takes the first one containing the tap. RectF.contains
        // excludes the right and bottom edges, so a tap on a shared edge goes to the right or
        // lower cell.
        for (LayoutItemView layoutview : photoViews) {
            float fracX = event.getX() / getWidth();
            float fracY = event.getY() / getHeight();
            if (layoutview.bounds.contains(fracX, fracY)) {
                if (layoutview == selectedView) {
                    // Re-selecting the currently selected image clears the selection,
                    // except in replace mode
                    if (modeState.currentMode != LayoutMode.REPLACE_MODE) {
                        // Tapping the already selected cell deselects it, except in replace mode
                        // where the selection is kept.
                        clearSelection();
                    }
                } else {
                    selectView(layoutview, true);
                }
                // The tap is consumed whenever it lands in a cell; otherwise false is returned.
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the loaded photos in the rects, repeating them if there are fewer photos than rects,
     * and hides the unused views.
     */
    static void showLoadedPhotos(LayoutView view, List list) {
        // With no loaded photos, only a warning is logged and the cells keep their current
        // content.
        if (list.size() == 0) {
            com.facebook.common.logging.FLog.w(TAG, "no photos were loaded successfully");
        } else {
            for (int i = 0; i < view.photoViews.size(); i++) {
                LayoutItemView layoutview = view.photoViews.get(i);
                if (i < view.rectCount) {
                    // Photos repeat by index modulo the list size. Example: with four cells and
                    // three photos, the cells get photos 0, 1, 2 and 0.
                    Pair<MediaItem, Bitmap> loaded = (Pair<MediaItem, Bitmap>) list.get(i % list.size());
                    MediaItem photo = loaded.first;
                    Bitmap bitmap = loaded.second;
                    layoutview.source = photo;
                    layoutview.setImageBitmap(bitmap);
                    layoutview.setVisibility(VISIBLE);
                    // Each filled cell is recorded in viewsByPhoto, which setLayout emptied
                    // beforehand.
                    view.getViewsForPhoto(photo).add(layoutview);
                } else {
                    // Cells beyond rectCount are emptied and hidden.
                    layoutview.source = null;
                    layoutview.setImageBitmap(null);
                    layoutview.setVisibility(INVISIBLE);
                }
            }
            // The list is emptied after use, so later reads find nothing.
            list.clear();
        }
    }
}
