/*
 * Draws a tool button as a rounded square in the active color, with an optional glyph centered
 * inside it and an optional label below it. The square and label are centered vertically as one
 * block. Label and glyph come from XML attributes or from the setters, and each setter redraws the
 * view. Taps recognized by the attached touch helper reach onTap, which fires the click listener.
 * Disabling the button stops touches, dims it and clears its activated tint.
 */
package com.dalnera.layout.chrome;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.R;
import com.dalnera.common.ui.widget.freightsanstextview.FreightSans;
import com.dalnera.common.ui.widget.touch.TapTarget;
import com.dalnera.common.ui.widget.touch.TouchHelper;

public class ToolButton extends View implements TapTarget {

  private final int highlightColor;
  private final int activeColor;
  private final int cornerRadius;
  private final int textPadding;
  private final RectF bounds;
  private final Paint backgroundPaint;
  private final Paint textPaint;
  private final TouchHelper touchHelper;

  private String label;
  private Drawable glyph;

  public ToolButton(Context context) {
    this(context, null);
  }

  public ToolButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ToolButton(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);

    Resources resources = getResources();
    cornerRadius = resources.getDimensionPixelSize(R.dimen.tool_button_corner_radius);
    activeColor = resources.getColor(R.color.tool_cell_active);
    highlightColor = resources.getColor(R.color.highlight_blue);

    // Configure the background as a rounded rectangle.
    bounds = new RectF();
    backgroundPaint = new Paint();
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setColor(activeColor);

    // Configure the label.
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(Color.WHITE);
    textPaint.setTypeface(FreightSans.getTypeface(resources));
    textPaint.setTextSize(
        resources.getDimensionPixelSize(R.dimen.tool_button_text_size));
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPadding = resources.getDimensionPixelOffset(R.dimen.tool_button_text_padding);

    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ToolButton);
    setLabel(attributes.getString(R.styleable.ToolButton_buttonLabel));
    setGlyph(attributes.getDrawable(R.styleable.ToolButton_glyph));
    // The typed array is recycled here, so label and glyph must be read before this call.
    attributes.recycle();

    // Attached after label and glyph are set. The helper reports taps back through onTap and reads
    // the two flags set by setUseDeferredTouchHandling and setEnabled.
    touchHelper = TouchHelper.attach(this, this);
  }

  public void setUseDeferredTouchHandling(boolean useDeferredTouchHandling) {
    touchHelper.useDeferredTouchHandling = useDeferredTouchHandling;
  }

  @Override
  public void setActivated(boolean activated) {
    super.setActivated(activated);
    if (glyph != null) {
      if (activated) {
        // SRC_IN keeps the glyph's shape and replaces its colors with the highlight color.
        glyph.setColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);
      } else {
        glyph.clearColorFilter();
      }
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    touchHelper.ignoreTouches = !enabled;
    setAlpha(enabled ? 1.0f : 0.5f);
    if (!enabled) {
      // Deactivating also clears the glyph tint, so disabling the button drops the highlight.
      setActivated(false);
    }
  }

  public void setGlyph(Drawable drawable) {
    glyph = drawable;
    invalidate();
  }

  public void setLabel(String toolLabel) {
    label = toolLabel;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int finalWidth = canvas.getWidth();
    canvas.save();
    // Shifts down so the square plus the label gap sit centered. For a canvas 100 px wide and 160
    // px tall with 20 px text padding, the shift is 80 - 60 = 20, so the square spans 20 to 120.
    canvas.translate(0, (canvas.getHeight() / 2f) - ((finalWidth + textPadding) / 2f));
    bounds.set(0, 0, finalWidth, finalWidth);
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);

    if (glyph != null) {
      int glyphWidth = glyph.getIntrinsicWidth();
      int glyphHeight = glyph.getIntrinsicHeight();
      canvas.save();
      // Centers the glyph at its intrinsic size. For example, a 48 px glyph in a 100 px square is
      // offset 26 px in each direction.
      canvas.translate((finalWidth / 2f) - (glyphWidth / 2f), (finalWidth / 2f) - (glyphHeight / 2f));
      glyph.setBounds(0, 0, glyphWidth, glyphHeight);
      glyph.draw(canvas);
      canvas.restore();
    }

    if (label != null) {
      // The baseline sits textPadding below the square (140 px in the example above), and the
      // centered paint alignment places the label at mid-width.
      canvas.drawText(label, finalWidth / 2f, finalWidth + textPadding, textPaint);
    }

    canvas.restore();
  }

  // Invoked by the touch helper when a tap is recognized.
  @Override
  public final boolean onTap() {
    // Returns whether a click listener was called.
    return callOnClick();
  }
}
