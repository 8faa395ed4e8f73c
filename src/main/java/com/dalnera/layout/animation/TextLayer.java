/*
 * A positioned rectangle (left, top, right, bottom) carrying text or a bitmap plus colour, alpha,
 * rotation, corner radius and flip flags, kept by name in Keyframes. Positioning helpers return
 * this for chaining; setLeft, setTop, translate and the align and center helpers move the box
 * while keeping its size, whereas the extend methods and scale resize it. Text is laid out lazily
 * into a cached StaticLayout that setText and setTextSize invalidate, and building it resets
 * bottom to fit the text.
 */
package com.dalnera.layout.animation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextLayer {
    private static final Class<?> TAG = TextLayer.class;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public float alpha = 1.0f;
    public Bitmap bitmap;
    public float bottom;
    public int color = Color.BLACK;
    public float cornerRadius;
    public boolean mirrored;
    public float left;
    private StaticLayout layout;
    private boolean layoutValid;
    public String name;
    private final TextPaint paint;
    public float right;
    public float rotation = 0.0f;
    public String text;
    public float textSize;
    public float top;
    public boolean flipped;

    public TextLayer() {
        this("empty");
    }

    public TextLayer(String name) {
        this.name = name;
        this.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Returns every field to its constructor default except name, which becomes null; the paint is
     * cleared and anti-aliasing set again, and the cached layout is marked stale.
     */
    public final TextLayer reset() {
        this.name = null;
        this.bitmap = null;
        this.flipped = false;
        this.mirrored = false;
        this.text = null;
        this.textSize = 0.0f;
        this.alignment = Layout.Alignment.ALIGN_CENTER;
        this.paint.reset();
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.layoutValid = false;
        this.left = 0.0f;
        this.top = 0.0f;
        this.right = 0.0f;
        this.bottom = 0.0f;
        this.alpha = 1.0f;
        this.color = Color.BLACK;
        this.rotation = 0.0f;
        this.cornerRadius = 0.0f;
        return this;
    }

    public final TextLayer copy() {
        return copyTo(new TextLayer(this.name));
    }

    /**
     * dst is reset first so fields not copied take defaults; the StaticLayout and Bitmap
     * references are shared rather than duplicated, and the paint gets size and colour now but
     * alpha only in getLayout.
     */
    public final TextLayer copyTo(TextLayer dst) {
        dst.reset();
        dst.name = this.name;
        dst.layout = this.layout;
        dst.layoutValid = this.layoutValid;
        dst.paint.setTextSize(this.textSize);
        dst.paint.setColor(this.color);
        dst.bitmap = this.bitmap;
        dst.alpha = this.alpha;
        dst.color = this.color;
        dst.flipped = this.flipped;
        dst.mirrored = this.mirrored;
        dst.text = this.text;
        dst.textSize = this.textSize;
        dst.alignment = this.alignment;
        dst.left = this.left;
        dst.top = this.top;
        dst.right = this.right;
        dst.bottom = this.bottom;
        dst.rotation = this.rotation;
        dst.cornerRadius = this.cornerRadius;
        return dst;
    }

    /**
     * Bounds become the bitmap's size placed at the origin.
     */
    public final TextLayer setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setBounds(0.0f, 0.0f, bitmap.getWidth(), bitmap.getHeight());
        return this;
    }

    public final TextLayer setText(String text) {
        this.text = text;
        this.layoutValid = false;
        return this;
    }

    public final TextLayer setTextSize(float textSize) {
        this.textSize = textSize;
        this.paint.setTextSize(textSize);
        this.layoutValid = false;
        return this;
    }

    /**
     * Moves the box so its top-left corner is at (left, top), keeping width and height.
     */
    public final TextLayer setLeft(float left, float top) {
        float width = getWidth();
        this.left = left;
        this.right = width + left;
        return setTop(top);
    }

    public final TextLayer setBounds(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
        return this;
    }

    /**
     * Places this layer's bottom edge on layer.bottom, then shifts down by margin; with
     * layer.bottom 500, height 40 and margin -10 the result has top 450 and bottom 490.
     */
    public final TextLayer alignBottom(TextLayer layer, float margin) {
        return setLeft(this.left, layer.bottom).translate(0.0f, -getHeight()).translate(0.0f, margin);
    }

    /**
     * After the bottom alignment, moves horizontally so the right edge sits on state.right, then
     * shifts right by horizontalMargin.
     */
    public final TextLayer alignCorner(TextLayer state, float horizontalMargin, float verticalMargin) {
        TextLayer textBefore = alignBottom(state, verticalMargin);
        return textBefore.setLeft(state.right, textBefore.top).translate(-textBefore.getWidth(), 0.0f).translate(horizontalMargin, 0.0f);
    }

    public final TextLayer setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
        return this;
    }

    public final TextLayer setBoundsFrom(TextLayer layer) {
        return setBounds(layer.left, layer.top, layer.right, layer.bottom);
    }

    /**
     * The layout width is the box width truncated to int, and after building, bottom is set to top
     * plus the text height, so the box fits the text. Paint colour, alpha and size are reapplied
     * on every call; alpha 0.5 gives paint alpha 128. With null text the previous layout, or null,
     * is returned.
     */
    public final StaticLayout getLayout() {
        if (!this.layoutValid && this.text != null && !this.layoutValid) {
            this.layout = new StaticLayout(this.text, this.paint, (int) getWidth(), this.alignment, 1.0f, 0.0f, true);
            this.bottom = this.top + this.layout.getHeight();
            this.layoutValid = true;
        }
        this.paint.setColor(this.color);
        this.paint.setAlpha(Math.round(this.alpha * 255.0f));
        this.paint.setTextSize(this.textSize);
        return this.layout;
    }

    /**
     * Scales about the centre: width 100 at scale 1.2 becomes 120 and left moves back by 10, and
     * likewise vertically. With zero width or height the centre ratio is 0/0 and the bounds become
     * NaN.
     */
    public final TextLayer scale(float scale) {
        float oldXCenter = getWidth() / 2.0f;
        float oldYCenter = getHeight() / 2.0f;
        float newWidth = getWidth() * scale;
        float newHeight = getHeight() * scale;
        float xCenterRatio = oldXCenter / getWidth();
        float yCenterRatio = oldYCenter / getHeight();
        this.left -= xCenterRatio * (newWidth - getWidth());
        this.top -= yCenterRatio * (newHeight - getHeight());
        this.right = this.left + newWidth;
        this.bottom = this.top + newHeight;
        return this;
    }

    public final float getWidth() {
        return this.right - this.left;
    }

    public final float getHeight() {
        return this.bottom - this.top;
    }

    public final TextLayer alignTopTo(TextLayer layer) {
        return setLeft(this.left, layer.top).translate(0.0f, 0.0f);
    }

    /**
     * Moves this layer so its centre matches the centre of layer, keeping its size.
     */
    public final TextLayer centerOn(TextLayer layer) {
        return setLeft(layer.getWidth() / 2.0f + layer.left, layer.getHeight() / 2.0f + layer.top).translate(-getWidth() / 2.0f, -getHeight() / 2.0f);
    }

    public final TextLayer translate(float dx, float dy) {
        this.left += dx;
        this.top += dy;
        this.right += dx;
        this.bottom += dy;
        return this;
    }

    public final TextLayer setTop(float top) {
        float height = getHeight();
        this.top = top;
        this.bottom = height + top;
        return this;
    }

    /**
     * The extend methods move a single edge, changing the size.
     */
    public final TextLayer extendLeft(float delta) {
        this.left += delta;
        return this;
    }

    public final TextLayer extendTop(float delta) {
        this.top += delta;
        return this;
    }

    public final TextLayer extendRight(float delta) {
        this.right += delta;
        return this;
    }

    public final TextLayer extendBottom(float delta) {
        this.bottom += delta;
        return this;
    }

    /**
     * Centres in a box at the origin, rounding only the box's half sizes: for width 1080, height
     * 1920 and a 200 by 100 layer, left becomes 540 - 100 = 440 and top 960 - 50 = 910.
     */
    public final TextLayer centerInBox(float width, float height) {
        TextLayer centeredState = centerHorizontally(width);
        int halfHeight = Math.round(height / 2.0f);
        return centeredState.setLeft(centeredState.left, halfHeight - centeredState.getHeight() / 2.0f);
    }

    /** Centers this layer vertically on the box. */
    public final TextLayer centerInBox(TextLayer box) {
        return setTop(box.top + box.getHeight() / 2.0f - getHeight() / 2.0f);
    }

    public final TextLayer centerHorizontally(float width) {
        return setLeft(Math.round(width / 2.0f) - getWidth() / 2.0f, this.top);
    }
}
