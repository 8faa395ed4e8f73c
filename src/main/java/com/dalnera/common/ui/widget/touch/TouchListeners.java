package com.dalnera.common.ui.widget.touch;

import android.view.View;

public final class TouchListeners {
  private TouchListeners() {
  }

  /** A touch listener for view that runs action when the view is tapped. */
  public static View.OnTouchListener create(View view, ClickAction action) {
    return new TouchHelper(view, action::onClick);
  }
}
