/*
 * Custom view that draws a white bar at the top and, below it, a white ring around a blue disc,
 * with blue progress arcs over the ring and a white arrow turned by rotationAngle. Callers set the
 * arc counts through setSegments. The countdown fields and tickRunnable are public and are not
 * read while drawing. onDraw derives all geometry from the view height and dimension resources.
 */
package com.dalnera.layout.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.R;

public class CameraShootButton extends View {
  private final Paint ringPaint;
  private final float ringStrokeWidth;
  private final float topButtonWidth;
  private final float topButtonHeight;
  private final float topButtonSpacing;
  private final Path arrowPath;
  private final Paint topButtonPaint;
  private final Paint fillPaint;
  private final Paint innerCirclePaint;
  private final float innerCirclePadding;
  private final RectF arcBounds;
  public final Runnable tickRunnable;
  private final Paint progressPaint;
  /**
   * Both counts start at 0, so no arcs are drawn until setSegments is called.
   */
  private int totalSegments;
  private int filledSegments;
  public long countdownStart;
  public long countdownDuration;
  public float rotationAngle;

  public CameraShootButton(Context context) {
    this(context, null);
  }

  public CameraShootButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraShootButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.arcBounds = new RectF();
    // Canvas rotation runs clockwise from the positive x axis, so 270 degrees points the arrow
    // straight up.
    this.rotationAngle = 270.0F;
    this.tickRunnable = new ShootButtonTicker(this);

    Resources resources = getResources();

    // Flag 1 is Paint.ANTI_ALIAS_FLAG and color -1 is opaque white.
    this.ringPaint = new Paint(1);
    this.ringPaint.setColor(-1);
    this.ringPaint.setStyle(Paint.Style.STROKE);
    this.ringStrokeWidth = resources.getDimension(R.dimen.camera_shoot_button_ring_stroke_width);
    this.ringPaint.setStrokeWidth(this.ringStrokeWidth);

    this.topButtonWidth = resources.getDimension(R.dimen.camera_shoot_button_top_button_width);
    this.topButtonHeight = resources.getDimension(R.dimen.camera_shoot_button_top_button_height);
    this.topButtonSpacing = resources.getDimension(R.dimen.camera_shoot_button_top_button_spacing);
    this.topButtonPaint = new Paint(1);
    this.topButtonPaint.setColor(-1);
    this.topButtonPaint.setStyle(Paint.Style.STROKE);
    // The stroke is as wide as the bar is tall, and the round caps extend half that past each end,
    // which gives a pill shape.
    this.topButtonPaint.setStrokeCap(Paint.Cap.ROUND);
    this.topButtonPaint.setStrokeWidth(this.topButtonHeight);
    this.fillPaint = new Paint(1);
    this.fillPaint.setColor(-1);
    this.fillPaint.setStyle(Paint.Style.FILL);

    this.arrowPath = new Path();

    this.innerCirclePaint = new Paint(1);
    this.innerCirclePaint.setColor(resources.getColor(R.color.highlight_blue));
    this.innerCirclePaint.setStyle(Paint.Style.FILL);
    this.innerCirclePadding = resources.getDimension(R.dimen.camera_shoot_button_inner_circle_padding);

    // Copying ringPaint gives the arcs the ring's stroke width and style, so they cover the ring
    // exactly in blue.
    this.progressPaint = new Paint(this.ringPaint);
    this.progressPaint.setColor(resources.getColor(R.color.highlight_blue));
    setWillNotDraw(false);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float width = getWidth();
    // The ring fills the square below the bar and its gap: for height 100, bar 4 and spacing 6,
    // the ring box is 90 tall and starts at y 10.
    float ringDiameter = getHeight() - topButtonHeight - topButtonSpacing;
    float verticalOffset = topButtonHeight + topButtonSpacing;
    // The ring box starts at x = verticalOffset/2, so with those numbers the centre is (50, 55),
    // which is horizontally centred when the view is square.
    float horizontalOffset = ringDiameter / 2.0F + (topButtonHeight + topButtonSpacing) / 2.0F;
    float verticalOffset2 = ringDiameter / 2.0F + verticalOffset;
    // Taking off half the stroke keeps the ring inside its box: with stroke 4 the radius is 43 and
    // the stroke spans 41 to 45.
    float ringRadius = ringDiameter / 2.0F - ringStrokeWidth / 2.0F;
    float innerCircleRadius = ringRadius - ringStrokeWidth / 2.0F - innerCirclePadding;
    float topButtonLeft = width / 2.0F - topButtonWidth / 2.0F;
    float topButtonTop = topButtonHeight / 2.0F;

    canvas.save();
    canvas.translate(topButtonLeft, topButtonTop);
    canvas.drawLine(0.0F, 0.0F, topButtonWidth, 0.0F, topButtonPaint);
    canvas.restore();

    canvas.save();
    canvas.translate(horizontalOffset, verticalOffset2);
    canvas.drawCircle(0.0F, 0.0F, ringRadius, ringPaint);
    canvas.drawCircle(0.0F, 0.0F, innerCircleRadius, innerCirclePaint);
    canvas.restore();

    canvas.save();
    canvas.translate(verticalOffset / 2.0F, verticalOffset);
    float segmentInset = ringStrokeWidth / 2.0F;
    arcBounds.set(segmentInset, segmentInset, ringDiameter - segmentInset, ringDiameter - segmentInset);
    float segmentAngle = 360.0F / totalSegments;
    // Each segment leaves a 3 degree gap, and 271.5 is the top (270) plus half a gap. With 4
    // segments, each arc sweeps 87 degrees, starting at 271.5, 361.5 and so on.
    float segmentSweep = segmentAngle - 3.0F;
    float startAngle = 271.5F;
    for (int i = 0; i < filledSegments; ++i) {
      canvas.drawArc(arcBounds, startAngle, segmentSweep, false, progressPaint);
      startAngle += segmentSweep + 3.0F;
    }
    canvas.restore();

    canvas.save();
    canvas.translate(horizontalOffset, verticalOffset2);
    canvas.rotate(rotationAngle);
    float dynamicArrowScale = 0.08F * innerCircleRadius;
    float arrowTailX = 0.14F * innerCircleRadius;
    float arrowHeadX = 0.2F * innerCircleRadius;
    // Arrow pointing along the current rotation angle
    canvas.translate(-arrowTailX, 0.0F);
    arrowPath.reset();
    arrowPath.moveTo(0.0F, 0.0F);
    // The outline starts at the origin, bulges to plus and minus arrowTailX, and tapers to a tip
    // at innerCircleRadius; the preceding shift by arrowTailX puts its rounded base behind the
    // centre.
    arrowPath.cubicTo(0.0F, -dynamicArrowScale, dynamicArrowScale, -arrowTailX, arrowTailX, -arrowTailX);
    arrowPath.cubicTo(arrowHeadX, -arrowTailX, innerCircleRadius, 0.0F, innerCircleRadius, 0.0F);
    arrowPath.cubicTo(innerCircleRadius, 0.0F, arrowHeadX, arrowTailX, arrowTailX, arrowTailX);
    arrowPath.cubicTo(dynamicArrowScale, arrowTailX, 0.0F, dynamicArrowScale, 0.0F, 0.0F);
    arrowPath.close();
    canvas.drawPath(arrowPath, fillPaint);
    canvas.restore();
  }

  public final void setSegments(int filled, int total) {
    filledSegments = filled;
    totalSegments = total;
    invalidate();
  }
}
