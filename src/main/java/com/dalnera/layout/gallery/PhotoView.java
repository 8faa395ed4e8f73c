/*
 * A square gallery tile that draws a photo bitmap, or a placeholder rectangle until one is set,
 * and shows whether it is selected. bind attaches a media item and a gallery mode. Selection is
 * then read from the shared selection manager: membership in its selections in chooser mode, or a
 * match with its single selected item in replace mode. While attached, the tile re-reads that
 * state on layout reset and album events, depending on mode. A click posts a pair event carrying
 * the item and mode. Drawing scales the bitmap to cover the tile, rotates and tints it, and adds a
 * border and check mark when selected.
 */
package com.dalnera.layout.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.common.util.lang.ObjectUtil;
import com.dalnera.layout.AlbumEvent;
import com.dalnera.layout.GalleryPairEvent;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutResetEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.chrome.SelectionManager;

public class PhotoView extends View implements View.OnClickListener {
    private Bitmap bitmap;
    /**
     * Tracks window attachment so bus events are ignored by a detached tile.
     */
    private boolean attached;
    private GalleryMode galleryMode;
    private final LayoutEventBus eventBus;
    private final SelectionManager chromeState;
    private MediaItem photo;
    private final Paint placeholderPaint;
    private final Paint selectedPaint;
    private final PorterDuffColorFilter selectedFilter;
    private final PorterDuffColorFilter deselectedFilter;
    private boolean drawPressStateImmediate;
    private final RectF bounds;
    private final Paint strokePaint;
    private final Drawable checkDrawable;
    private final int strokeWidth;
    private final int checkEdgePadding;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutServices services = LayoutServices.getFromView(this);
        this.eventBus = services.getEventBus();
        this.chromeState = services.getChromeController();
        setWillNotDraw(false);
        Resources resources = getResources();
        this.bounds = new RectF();
        setOnClickListener(this);
        this.checkEdgePadding = resources.getDimensionPixelOffset(R.dimen.gallery_selection_check_edge_padding);
        this.checkDrawable = resources.getDrawable(com.facebook.R.drawable.selected_check);
        this.placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.placeholderPaint.setStyle(Paint.Style.FILL);
        this.placeholderPaint.setColor(resources.getColor(R.color.photo_placeholder_color));
        this.selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_ATOP tints only pixels the bitmap covers. The selected filter is the default; the
        // deselected one is swapped in while a selected tile is pressed.
        this.selectedFilter = new PorterDuffColorFilter(resources.getColor(R.color.gallery_selection_overlay_color), PorterDuff.Mode.SRC_ATOP);
        this.deselectedFilter = new PorterDuffColorFilter(resources.getColor(R.color.gallery_deselection_overlay_color), PorterDuff.Mode.SRC_ATOP);
        this.selectedPaint.setColorFilter(this.selectedFilter);
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(resources.getColor(R.color.highlight_blue));
        this.strokeWidth = resources.getDimensionPixelSize(R.dimen.gallery_selection_stroke_width);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        this.eventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        this.eventBus.unregister(this);
    }

    public void setDrawPressStateImmediate(boolean drawPressStateImmediate) {
        this.drawPressStateImmediate = drawPressStateImmediate;
    }

    /**
     * Rebinding an equal item (same uri) does nothing, so the mode and selection are not refreshed
     * then. A new item clears the old bitmap first so a stale image is not drawn.
     */
    public final void bind(MediaItem item, GalleryMode mode) {
        if (!ObjectUtil.equal(item, this.photo)) {
            setBitmap(null);
            this.galleryMode = mode;
            this.photo = item;
            updateSelection();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Chooser mode asks the manager whether the uri is selected, and replace mode compares against
     * the single selected item. Any other mode, or no bound photo, leaves the tile deselected.
     */
    private void updateSelection() {
        boolean selected = false;
        if (this.photo != null) {
            if (this.galleryMode == GalleryMode.CHOOSER_GALLERY) {
                selected = this.chromeState.isSelected(this.photo.uriString);
                setSelected(selected);
            } else if (this.galleryMode == GalleryMode.REPLACE_GALLERY) {
                if (this.chromeState.selectedItem != null
                        && ObjectUtil.equal(this.photo.uriString, this.chromeState.selectedItem.uriString)) {
                    selected = true;
                }
            }
        }
        setSelected(selected);
    }

    @Subscribe
    public void onEvent(LayoutResetEvent event) {
        // Layout resets refresh only chooser and folder-picker tiles.
        if (this.attached && (this.galleryMode == GalleryMode.CHOOSER_GALLERY || this.galleryMode == GalleryMode.FOLDER_PICKER)) {
            updateSelection();
        }
    }

    @Subscribe
    public void onEvent(AlbumEvent event) {
        // Album events refresh only replace and folder-picker tiles.
        if (this.attached && (this.galleryMode == GalleryMode.REPLACE_GALLERY || this.galleryMode == GalleryMode.FOLDER_PICKER)) {
            updateSelection();
        }
    }

    @Override
    public void onClick(View v) {
        // Folder-picker tiles ignore clicks. An unbound tile throws rather than posting an event
        // without a mode.
        if (this.galleryMode == GalleryMode.FOLDER_PICKER) {
            return;
        }
        if (this.galleryMode == null) {
            throw new IllegalStateException("Interaction with PhotoView not bound to GalleryMode");
        }
        this.eventBus.post(new GalleryPairEvent(this.photo, this.galleryMode));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so the tile is always as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Press changes redraw at once when requested; otherwise the redraw is posted 75 ms later.
        if (this.drawPressStateImmediate) {
            invalidate();
        } else {
            postInvalidateDelayed(75);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            float scaleX;
            float scaleY;
            // Square bitmaps fill the canvas exactly; others are scaled to cover it and centered.
            if (this.bitmap.getWidth() == this.bitmap.getHeight()) {
                this.bounds.set(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight());
            } else {
                scaleX = ((float) canvas.getWidth()) / ((float) this.bitmap.getWidth());
                scaleY = ((float) canvas.getHeight()) / ((float) this.bitmap.getHeight());
                // The larger scale makes the bitmap cover both axes. For example, a 200x100 bitmap
                // on a 100x100 canvas gets max(0.5, 1) = 1 and is drawn 200x100 at dx = -50, dy =
                // 0.
                float scale = Math.max(scaleX, scaleY);
                float desiredRatio = ((float) this.photo.width) / ((float) this.photo.height);
                float imageRatio = ((float) this.bitmap.getWidth()) / ((float) this.bitmap.getHeight());
                float drawWidth = ((float) this.bitmap.getWidth()) * scale;
                float drawHeight = ((float) this.bitmap.getHeight()) * scale;
                // When the item's recorded width/height ratio differs from the bitmap's, only the
                // drawn height changes. For example, bitmap ratio 2 and item ratio 1 double it. An
                // item width of zero skips this.
                if (desiredRatio > 0.0f && imageRatio > 0.0f && desiredRatio != imageRatio) {
                    drawHeight *= imageRatio / desiredRatio;
                }
                float dx = (((float) canvas.getWidth()) - drawWidth) / 2.0f;
                float dy = (((float) canvas.getHeight()) - drawHeight) / 2.0f;
                this.bounds.set(dx, dy, dx + drawWidth, dy + drawHeight);
            }
            canvas.save();
            // Rotation is about the canvas center and wraps only the bitmap draw. save and restore
            // keep the border and check mark upright.
            canvas.rotate((float) this.photo.rotation, ((float) canvas.getWidth()) / 2.0f, ((float) canvas.getHeight()) / 2.0f);
            boolean selected = isSelected();
            // With exactly 9 selections, an unselected tile shows no press tint.
            boolean pressed = isPressed() && (this.chromeState.selections.size() != 9 || selected);
            // Pressing a selected tile swaps in the deselected tint. Tiles neither selected nor
            // pressed draw with the placeholder paint, which has no color filter.
            this.selectedPaint.setColorFilter(selected && pressed ? this.deselectedFilter : this.selectedFilter);
            Paint paint = (selected || pressed) ? this.selectedPaint : this.placeholderPaint;
            canvas.drawBitmap(this.bitmap, null, this.bounds, paint);
            canvas.restore();
            if (selected) {
                scaleX = ((float) this.strokeWidth) / 2.0f;
                scaleY = ((float) this.strokeWidth) / 2.0f;
                // The border is inset by half the stroke width so the whole stroke lies inside the
                // canvas. For example, a 4 px stroke runs 2 px in from each edge.
                canvas.drawRect(scaleX, scaleY, ((float) canvas.getWidth()) - (((float) this.strokeWidth) / 2.0f), ((float) canvas.getHeight()) - (((float) this.strokeWidth) / 2.0f), this.strokePaint);
                // The check mark is drawn in every mode except replace, in the bottom-right
                // corner, checkEdgePadding in from both edges.
                if (this.galleryMode != GalleryMode.REPLACE_GALLERY || this.galleryMode == GalleryMode.FOLDER_PICKER) {
                    int left = (canvas.getWidth() - this.checkDrawable.getIntrinsicWidth()) - this.checkEdgePadding;
                    int top = (canvas.getHeight() - this.checkDrawable.getIntrinsicHeight()) - this.checkEdgePadding;
                    this.checkDrawable.setBounds(left, top, this.checkDrawable.getIntrinsicWidth() + left, this.checkDrawable.getIntrinsicHeight() + top);
                    this.checkDrawable.draw(canvas);
                    return;
                }
                return;
            }
            return;
        }
        // Without a bitmap the whole tile is filled with the placeholder color.
        canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), this.placeholderPaint);
    }
}
