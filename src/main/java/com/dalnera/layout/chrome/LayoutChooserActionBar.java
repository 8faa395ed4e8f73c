/*
 * A bar holding a clear button that posts a LayoutRefreshEvent when clicked. It starts fully
 * transparent and, while attached, follows ScaleEvents on the layout event bus by setting its
 * alpha to one minus the scale.
 */
package com.dalnera.layout.chrome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.facebook.R;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutRefreshEvent;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.ScaleEvent;

public class LayoutChooserActionBar extends LinearLayout implements View.OnClickListener {

  private final LayoutEventBus eventBus;
  private final View clearButton;

  public LayoutChooserActionBar(Context context) {
    this(context, null);
  }

  public LayoutChooserActionBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LayoutChooserActionBar(Context context, AttributeSet attrs, int style) {
    super(context, attrs, style);
    setOrientation(HORIZONTAL);
    eventBus = LayoutServices.getFromView(this).getEventBus();
    inflate(context, R.layout.layout_chooser_action_bar, this);

    clearButton = findViewById(R.id.layout_chooser_clear_btn);
    // onClick does not check which view was clicked, and this button is the only view given this
    // listener.
    clearButton.setOnClickListener(this);

    // The bar stays hidden until the first ScaleEvent arrives.
    setAlpha(0);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    eventBus.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  @Override
  public void onClick(View view) {
    eventBus.post(new LayoutRefreshEvent());
  }

  @Subscribe
  public void onEvent(ScaleEvent event) {
    // A scale of 0.25 gives alpha 0.75, and a scale of 1 hides the bar again.
    float alpha = 1 - event.scale;
    setAlpha(alpha);
  }
}
