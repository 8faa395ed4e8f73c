/*
 * FrameLayout whose onMeasure re-measures three children by id after the normal pass: it makes the
 * layout view square, sizes the replace-mode panel to the action bar height plus the width, and
 * pads the gallery down by that same amount.
 */
package com.dalnera.layout.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.R;

public class LayoutLayout extends FrameLayout {
  public LayoutLayout(Context context) {
    this(context, null);
  }

  public LayoutLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LayoutLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthSpec, int heightSpec) {
    super.onMeasure(widthSpec, heightSpec);

    View layoutView = findViewById(R.id.editor_layout_view);
    // Using the width spec as the height spec makes this child square.
    layoutView.measure(widthSpec, widthSpec);

    View actionBar = findViewById(R.id.editor_action_bar);
    // This reads the height measured by super.onMeasure, so that call must come first.
    int actionBarHeight = actionBar.getMeasuredHeight();
    int specHeight = MeasureSpec.getSize(widthSpec);
    // For a width of 1080 and an action bar 150 tall, this gives 1230.
    int realWidth = actionBarHeight + specHeight;

    int shareHeightSpec = MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY);

    View replaceModePanel = findViewById(R.id.replace_mode_panel);
    View replaceGalleryView = findViewById(R.id.replace_gallery_view);

    replaceModePanel.measure(widthSpec, shareHeightSpec);

    int paddingTop = actionBarHeight + specHeight;
    replaceGalleryView.setPadding(0, paddingTop, 0, 0);
  }
}
